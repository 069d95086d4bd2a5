// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): a transfer (payment) request.
package com.galnovia.protoss.api.request.pay;

import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * A transfer out of the customer's account. The relation id is the caller's order id.
 */
@Getter
@Setter
public class TransferRequest {

    private PlatformName platformName;

    private String clientName;

    private String customerId;

    private String customerName;

    /**
     * The customer's account number in the channel.
     */
    private String accountNumber;

    /**
     * What is paid: the QR payment code for KAS.
     */
    private String paymentCode;

    /**
     * The Ayo product code.
     */
    private String productCode;

    private BigDecimal amount;

    private String relationId;

    private BusinessType businessType;

    private ChannelType channelType;
}
