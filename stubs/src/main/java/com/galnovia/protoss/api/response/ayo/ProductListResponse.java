// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): one product of an Ayo biller.
package com.galnovia.protoss.api.response.ayo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProductListResponse {

    private String productCode;

    private String productName;

    /**
     * Amount with "." as thousands separator, e.g. "10.000".
     */
    private String amount;
}
