/*
 * Carries a payment request: identifiers, the amount, a hashed password, a mobile number and an
 * inquiry id. It also holds a server-side limit flag that JSON input cannot change. The amount
 * must be at least 1000 when validated.
 */
package com.galnovia.account.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

public class RequestPayDTO {

    private String     uniqueId;
    private String     paymentCode;


    /**
     * The minimum is inclusive, and a missing amount fails with the NotNull message before the
     * minimum is checked.
     */
    @NotNull(message="please input pay amount")
    @Min(value =1000,message = "min pay amount is 1000")
    private BigDecimal amount;

    private String     hashPwd;
    private String     mobileNumber;

    private Long       inquiryId;

    /**
     * Whether the monthly customer total applies; true unless an endpoint switches it off. Not
     * read from the request body.
     */
    @JsonIgnore
    private boolean    limit = true;

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setHashPwd(String hashPwd) {
        this.hashPwd = hashPwd;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getHashPwd() {
        return hashPwd;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Long getInquiryId() {
        return inquiryId;
    }

    /**
     * Returns true until limitFalse is called.
     */
    public boolean isLimit() {
        return limit;
    }

    /**
     * A one-way switch: no method sets the flag back to true, so a caller that needs the limit
     * again must use a new instance.
     */
    public void limitFalse() {
        this.limit = false;
    }
}
