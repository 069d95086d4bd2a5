/*
 * Describes one manual money movement for a customer, with validation rules on business type,
 * customer id and amount. The channel defaults to MANUAL. isIn and isOut report direction by
 * delegating to the business type. The short constructor takes the amount as text and is the one
 * ManualBatchOrderDTO uses when it parses batch lines.
 */
package com.galnovia.account.api.dto;

import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * manual business data
 */
public class ManualOrderDTO {

    /**
     * Checked only when a Bean Validation validator runs on the object, not on construction.
     */
    @NotNull(message = "businessType is null")
    private BusinessType  businessType;
    private String        transactionId;
    private String        originalTransactionId;
    private String        phone;

    @NotEmpty(message = "customerId is null")
    private String        customerId;

    /**
     * The amount must be non-null and at least 1000, inclusive, so 999.99 fails and 1000 passes.
     */
    @NotNull(message = "amount is null")
    @Min(value = 1000, message = "amount min value is 1000")
    private BigDecimal    amount;
    private String        msg;
    private String        remark;
    /**
     * Both the no-arg and the short constructor keep this default. The full constructor replaces
     * it, even with null.
     */
    private ChannelType   channelType = ChannelType.MANUAL;

    public ManualOrderDTO(BusinessType businessType, String transactionId, String phone, String amount) {
        this.businessType = businessType;
        this.transactionId = transactionId;
        this.phone = phone;
        this.amount = new BigDecimal(amount);
    }

    /**
     * Throws NullPointerException when businessType is null. The same holds for isOut.
     */
    public boolean isIn() {
        return businessType.isFlowIn();
    }

    public boolean isOut() {
        return businessType.isFlowOut();
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    public String getPhone() {
        return phone;
    }

    public String getCustomerId() {
        return customerId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getMsg() {
        return msg;
    }

    public String getRemark() {
        return remark;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public ManualOrderDTO() {
    }

    /**
     * Copies every argument as given. Nothing is checked here, so the validation rules apply only
     * if a validator is run later.
     */
    public ManualOrderDTO(BusinessType businessType, String transactionId, String originalTransactionId, String phone, String customerId, BigDecimal amount, String msg, String remark, ChannelType channelType) {
        this.businessType = businessType;
        this.transactionId = transactionId;
        this.originalTransactionId = originalTransactionId;
        this.phone = phone;
        this.customerId = customerId;
        this.amount = amount;
        this.msg = msg;
        this.remark = remark;
        this.channelType = channelType;
    }
}
