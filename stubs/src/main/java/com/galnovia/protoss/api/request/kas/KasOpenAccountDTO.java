// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): request to open a KAS wallet account.
package com.galnovia.protoss.api.request.kas;

import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.type.ChannelType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class KasOpenAccountDTO {

    private String userId;

    private ChannelType channelType;

    private PlatformName platformName;

    private String mobileNumber;

    private String email;

    private String clientName;

    private String firstName;

    private String middleName;

    private String lastName;
}
