/*
 * Describes one payment transaction and turns it into CSV text. getTitle builds the header line
 * and toStringBuilder builds one data line with the same twelve columns in the same order, each
 * line ending in CRLF. The data line reads fields through the getters, so merchantName,
 * merchantCity and remark arrive with commas turned into spaces and nulls turned into empty
 * strings. The other fields are appended as stored.
 */
package com.galnovia.account.api.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.galnovia.account.api.dto.BaseDTO;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Objects;

public class PaymentDetailVO extends BaseDTO {

    private String customerId;
    private String transactionId;
    private String thirdReference;
    /**
     * This pattern only shapes the JSON. The CSV line uses LocalDateTime.toString, which gives the
     * ISO form with a T between date and time.
     */
    @JsonFormat(pattern = "dd-MM-yyyy HH:mm:ss")
    private LocalDateTime transactionTime;
    // 入账时间
    private LocalDate endDate;
    private BigDecimal amount;
    private String merchantCode;
    private String merchantName;
    private String merchantCity;
    private PayStatus payStatus;
    private ChannelType channelType;
    // 失败原因
    private String remark;

    /**
     * Stores every argument as given; the comma and null handling happens later, in the getters.
     */
    public PaymentDetailVO(String customerId, String transactionId, String thirdReference, LocalDateTime transactionTime, LocalDate endDate,
                           BigDecimal amount, String merchantCode, String merchantName, String merchantCity, PayStatus payStatus,
                           ChannelType channelType, String remark) {
        this.customerId = customerId;
        this.transactionId = transactionId;
        this.thirdReference = thirdReference;
        this.transactionTime = transactionTime;
        this.endDate = endDate;
        this.amount = amount;
        this.merchantCode = merchantCode;
        this.merchantName = merchantName;
        this.merchantCity = merchantCity;
        this.payStatus = payStatus;
        this.channelType = channelType;
        this.remark = remark;
    }

    /**
     * Returns a fresh builder on each call, so the caller can append data rows to it. Adding or
     * moving a column needs the same change in toStringBuilder, or headers and values fall out of
     * step.
     */
    public static StringBuilder getTitle() {
        return new StringBuilder().append("customerId").append(",")
                .append("transactionId").append(",")
                .append("thirdReference").append(",")
                .append("transactionTime").append(",")
                .append("endDate").append(",")
                .append("amount").append(",")
                .append("merchantCode").append(",")
                .append("merchantName").append(",")
                .append("merchantCity").append(",")
                .append("payStatus").append(",")
                .append("channelType").append(",")
                .append("remark").append("\r\n");
    }

    /**
     * StringBuilder.append(Object) writes "null" for null fields such as customerId or amount, and
     * dates use their toString form. A null argument throws NullPointerException at the first
     * getter call.
     */
    public static StringBuilder toStringBuilder(PaymentDetailVO paymentDetailVO) {
        return new StringBuilder().append(paymentDetailVO.getCustomerId()).append(",")
                .append(paymentDetailVO.getTransactionId()).append(",")
                .append(paymentDetailVO.getThirdReference()).append(",")
                .append(paymentDetailVO.getTransactionTime()).append(",")
                .append(paymentDetailVO.getEndDate()).append(",")
                .append(paymentDetailVO.getAmount()).append(",")
                .append(paymentDetailVO.getMerchantCode()).append(",")
                .append(paymentDetailVO.getMerchantName()).append(",")
                .append(paymentDetailVO.getMerchantCity()).append(",")
                .append(paymentDetailVO.getPayStatus()).append(",")
                .append(paymentDetailVO.getChannelType()).append(",")
                .append(paymentDetailVO.getRemark()).append("\r\n");
    }

    /**
     * For example, "A, B" becomes "A  B", so the name stays in one CSV column; a null name becomes
     * "".
     */
    public String getMerchantName() {
        if (Objects.nonNull(merchantName)) {
            return merchantName.replace(',', ' ');
        }
        return "";
    }

    public String getMerchantCity() {
        if (Objects.nonNull(merchantCity)) {
            return merchantCity.replace(',', ' ');
        }
        return "";
    }

    /**
     * The text is only exposed for FAILURE payments. For any other status, or a null remark, the
     * result is "", even if the setter stored text.
     */
    public String getRemark() {
        if (PayStatus.FAILURE == this.payStatus && Objects.nonNull(remark)) {
            return remark.replace(',', ' ');
        }
        return "";
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setThirdReference(String thirdReference) {
        this.thirdReference = thirdReference;
    }

    public void setTransactionTime(LocalDateTime transactionTime) {
        this.transactionTime = transactionTime;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantCity(String merchantCity) {
        this.merchantCity = merchantCity;
    }

    public void setPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getThirdReference() {
        return thirdReference;
    }

    public LocalDateTime getTransactionTime() {
        return transactionTime;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public PaymentDetailVO() {
    }
}
