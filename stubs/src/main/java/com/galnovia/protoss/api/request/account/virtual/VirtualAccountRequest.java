// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): request for a fixed virtual account number.
package com.galnovia.protoss.api.request.account.virtual;

import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.type.ChannelType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VirtualAccountRequest {

    /**
     * The bank, as the name of the account's repayment bank.
     */
    private String repaymentType;

    private PlatformName platformName;

    private String clientId;

    private String customerName;

    private String userId;

    private ChannelType channelType;
}
