/*
 * Holds one aggregated payment figure keyed by customer type, transaction date and channel: how
 * many people paid, how many transactions there were and their total amount. Its two static
 * helpers build a six-column CSV header and a matching data line, both ending in CRLF.
 */
package com.galnovia.account.api.vo;

import com.galnovia.account.api.dto.BaseDTO;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.util.Date;

public class PaymentSummaryVO extends BaseDTO {
    private String customerType;

    private Date transDate;

    /**
     * The primitive counts default to 0 and can never be null, so the CSV shows 0 rather than
     * "null" when they are unset.
     */
    private long peopleCount;

    private long transCount;

    private BigDecimal amount;

    private ChannelType channelType;

    public PaymentSummaryVO(String customerType, Date transDate, long peopleCount, long transCount, BigDecimal amount, ChannelType channelType) {
        this.customerType = customerType;
        this.transDate = transDate;
        this.peopleCount = peopleCount;
        this.transCount = transCount;
        this.amount = amount;
        this.channelType = channelType;
    }

    /**
     * Column order must match toStringBuilder; a new field has to be added to both methods at the
     * same position.
     */
    public static StringBuilder getTitle() {
        return new StringBuilder().append("customerType").append(",")
                .append("transDate").append(",")
                .append("peopleCount").append(",")
                .append("transCount").append(",")
                .append("amount").append(",")
                .append("channelType").append("\r\n");
    }

    /**
     * Fields are appended as stored, and a null field prints as "null". transDate is rendered by
     * Date.toString, which uses the JVM default time zone.
     */
    public static StringBuilder toStringBuilder(PaymentSummaryVO paymentSummaryVO) {
        return new StringBuilder().append(paymentSummaryVO.getCustomerType()).append(",")
                .append(paymentSummaryVO.getTransDate()).append(",")
                .append(paymentSummaryVO.getPeopleCount()).append(",")
                .append(paymentSummaryVO.getTransCount()).append(",")
                .append(paymentSummaryVO.getAmount()).append(",")
                .append(paymentSummaryVO.getChannelType()).append("\r\n");
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setTransDate(Date transDate) {
        this.transDate = transDate;
    }

    public void setPeopleCount(long peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setTransCount(long transCount) {
        this.transCount = transCount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public String getCustomerType() {
        return customerType;
    }

    public Date getTransDate() {
        return transDate;
    }

    public long getPeopleCount() {
        return peopleCount;
    }

    public long getTransCount() {
        return transCount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public PaymentSummaryVO() {
    }
}
