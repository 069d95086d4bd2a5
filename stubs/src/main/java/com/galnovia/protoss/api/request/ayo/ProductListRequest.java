// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): Ayo product list request.
package com.galnovia.protoss.api.request.ayo;

import com.galnovia.protoss.api.request.platform.PlatformName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProductListRequest {

    private PlatformName platformName;

    private String userId;

    private String clientName;

    private String biller;

    private String category;
}
