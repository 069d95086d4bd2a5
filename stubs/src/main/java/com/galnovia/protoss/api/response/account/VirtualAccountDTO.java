// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): a fixed virtual account number.
package com.galnovia.protoss.api.response.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VirtualAccountDTO {

    private String userId;

    private String bankCode;

    private String accountNumber;
}
