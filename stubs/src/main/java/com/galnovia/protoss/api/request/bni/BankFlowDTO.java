// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): a BNI bank flow.
package com.galnovia.protoss.api.request.bni;

import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BankFlowDTO {

    private String customerId;

    private String customerName;

    private String sourceTransactionId;

    private BusinessType businessType;

    private ChannelType channelType;

    private BigDecimal amount;

    /**
     * Format "yyyy-MM-dd HH:mm:ss".
     */
    private String transactionDate;
}
