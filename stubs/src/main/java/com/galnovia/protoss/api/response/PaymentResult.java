// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): the result of a payment, as answered and as notified.
package com.galnovia.protoss.api.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;
import com.galnovia.protoss.api.type.CurrencyUnit;
import com.galnovia.protoss.api.type.PayType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A payment result. The relation id is the caller's order id.
 */
@Getter
@Setter
public class PaymentResult {

    private String transactionId;

    private String originalTransactionId;

    private String relationId;

    private String customerId;

    private BigDecimal amount;

    private CurrencyUnit currencyUnit;

    private BusinessType businessType;

    private ChannelType channelType;

    private PlatformName platformName;

    private PayType payType;

    private PayStatus status;

    private String message;

    private LocalDateTime transactionDate;

    private String accountNumber;

    private String fromAccountNumber;

    private String fromAccountName;

    private String toAccountNumber;

    private String thirdReferenceId;

    private String thirdPayId;

    /**
     * JSON with the receipt details of a successful payment.
     */
    private String subjoin;

    /**
     * Any status other than PENDING is final.
     */
    @JsonIgnore
    public boolean isFinalStatus() {
        return status != null && status != PayStatus.PENDING;
    }

    @JsonIgnore
    public boolean isSuccess() {
        return status == PayStatus.SUCCESS;
    }

    @JsonIgnore
    public boolean isConsume() {
        return businessType == BusinessType.CONSUMPTION;
    }

    @JsonIgnore
    public boolean isRefund() {
        return businessType == BusinessType.REFUND;
    }

    @JsonIgnore
    public boolean isRepayment() {
        return businessType == BusinessType.REPAYMENT;
    }
}
