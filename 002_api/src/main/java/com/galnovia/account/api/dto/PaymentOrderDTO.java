/*
 * Describes a payment record: amount, bill, transaction id and time, business and channel types,
 * an external reference and a merchant name. The fields are protected, so subclasses and classes
 * in the same package can read and write them directly without the accessors. Each accessor only
 * stores or returns its field.
 */
package com.galnovia.account.api.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * payment data
 */
public class PaymentOrderDTO {

    protected Long        id;
    protected BigDecimal  amount;
    protected Long        billId;
    protected String      transactionId;

    /**
     * Jackson writes and reads this time as date, space, then hours, minutes and seconds. It has
     * no fractional seconds and no zone, so sub-second precision is dropped on output. Text in
     * another shape fails to parse.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime transactionDate;

    /**
     * Together with channelType, this identifies the kind of payment and the channel it came
     * through. Both stay null unless set.
     */
    protected BusinessType  businessType;
    protected ChannelType   channelType;

    protected String      thirdReference;
    protected String      merchantName;

    public void setId(Long id) {
        this.id = id;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionDate(LocalDateTime transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public void setThirdReference(String thirdReference) {
        this.thirdReference = thirdReference;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getId() {
        return id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Long getBillId() {
        return billId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public LocalDateTime getTransactionDate() {
        return transactionDate;
    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public String getThirdReference() {
        return thirdReference;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
