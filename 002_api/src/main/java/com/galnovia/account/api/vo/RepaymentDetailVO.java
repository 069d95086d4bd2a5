/*
 * Holds one repayment transaction and renders it as comma-separated text. getTitle builds the
 * header line and toStringBuilder builds one data line per record; both list the same eight fields
 * in the same order and end with CRLF. A caller can write the header once and then append one row
 * per record. Fields come from the all-arguments constructor, or from the setters after the
 * no-argument constructor.
 */
package com.galnovia.account.api.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.galnovia.account.api.dto.BaseDTO;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class RepaymentDetailVO extends BaseDTO {
    private String customerId;
    private String transactionId;
    private String thirdReference;
    /**
     * The pattern shapes this field only when Jackson writes the object as JSON; the CSV row from
     * toStringBuilder does not use it.
     */
    @JsonFormat(pattern = "dd-MM-yyyy HH:mm:ss")
    private LocalDateTime transactionTime;
    private BigDecimal amount;
    private PayStatus payStatus;
    private ChannelType channelType;
    private BusinessType businessType;

    public RepaymentDetailVO(String customerId,
                             String transactionId,
                             String thirdReference,
                             LocalDateTime transactionTime,
                             BigDecimal amount,
                             PayStatus payStatus,
                             ChannelType channelType,
                             BusinessType businessType){
        this.customerId = customerId;
        this.transactionId = transactionId;
        this.thirdReference = thirdReference;
        this.transactionTime = transactionTime;
        this.amount = amount;
        this.payStatus = payStatus;
        this.channelType = channelType;
        this.businessType = businessType;
    }

    /**
     * Each call returns a new builder, so a caller can append to it without changing later
     * headers. The column order here must match toStringBuilder, or values land under the wrong
     * headers.
     */
    public static StringBuilder getTitle() {
        StringBuilder titleData = new StringBuilder();
        titleData.append("customerId").append(",");
        titleData.append("transactionId").append(",");
        titleData.append("thirdReference").append(",");
        titleData.append("transactionTime").append(",");
        titleData.append("amount").append(",");
        titleData.append("payStatus").append(",");
        titleData.append("channelType").append(",");
        titleData.append("businessType");
        // CRLF ends the header, so the first appended row starts on its own line.
        titleData.append("\r\n");
        return titleData;
    }

    /**
     * The argument is dereferenced at once, so a null record throws NullPointerException. A null
     * field prints as the text null, because that is how StringBuilder.append writes a null
     * object. For example, a record with only customerId C1 set gives
     * C1,null,null,null,null,null,null,null followed by CRLF.
     */
    public static StringBuilder toStringBuilder(RepaymentDetailVO repaymentDetailVO) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(repaymentDetailVO.getCustomerId()).append(",");
        stringBuilder.append(repaymentDetailVO.getTransactionId()).append(",");
        stringBuilder.append(repaymentDetailVO.getThirdReference())
                .append(",");
        // The time goes through LocalDateTime.toString, the ISO form with a T between date and
        // time, not the dd-MM-yyyy pattern used for JSON.
        stringBuilder.append(repaymentDetailVO.getTransactionTime()).append(",");
        // BigDecimal.toString keeps the scale, so an amount of 10.50 is written as 10.50, not
        // 10.5.
        stringBuilder.append(repaymentDetailVO.getAmount()).append(",");
        stringBuilder.append(repaymentDetailVO.getPayStatus()).append(",");
        stringBuilder.append(repaymentDetailVO.getChannelType()).append(",");
        // No comma after the last field, as in getTitle.
        stringBuilder.append(repaymentDetailVO.getBusinessType());
        stringBuilder.append("\r\n");
        return stringBuilder;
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

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    /**
     * Every field stays null until the setters run.
     */
    public RepaymentDetailVO() {}
}
