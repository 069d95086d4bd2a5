/*
 * Carries one repayment bill for display: customer identity and phone, billing period, repayment
 * date and a text status. It also holds principal, overdue and service-fee amounts, each paired
 * with the amount already paid, plus the consumed amount and two totals. Values arrive through the
 * full constructor or the setters and are stored as given; no field is derived from another here.
 * Dates are written to JSON as dd/MM/yy.
 */
package com.galnovia.account.api.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * With no declared serialVersionUID, Java derives one from the class structure. Adding or removing
 * fields therefore changes it, and previously serialized forms will no longer read.
 */
public class RepaymentBillVO implements Serializable {

    /**
     * 账单id
     */
    private Long id;
    /**
     * 客户名称
     */
    private String customerName;

    /**
     * 账单开始时间
     */
    @JsonFormat(pattern = "dd/MM/yy")
    private LocalDate startDate;

    /**
     * 账单结束时间
     */
    @JsonFormat(pattern = "dd/MM/yy")
    private LocalDate endDate;


    /**
     * 账单状态
     */
    private String status;


    /**
     * 电话号
     */
    private String mobile;

    /**
     * 本金
     */
    private BigDecimal capitalAmount;

    /**
     * 已还本金
     */
    private BigDecimal capitalAmountPaid;
    /**
     * 逾期费+利息
     */
    private BigDecimal overdueAmount;

    /**
     * 已还利息
     */
    private BigDecimal overdueAmountPaid;

    /**
     * 还款日
     */
    @JsonFormat(pattern = "dd/MM/yy")
    private LocalDate repaymentDate;

    /**
     * 服务费
     */
    private BigDecimal serviceFeeAccr;


    /**
     * 已还服务费
     */
    private BigDecimal serviceFeePaid;


    //用户Id
    private String customerId;

    /**
     * 所得交易
     */
    private BigDecimal consumeAmount;

    /**
     * 应还总额
     */
    private BigDecimal totalShouldPayAmount;
    /**
     * 剩余未还总额
     */
    private BigDecimal totalRestAmount;

    /**
     * Leaves every field null, so each amount must be set before any BigDecimal arithmetic on it,
     * or the call throws NullPointerException.
     */
    public RepaymentBillVO() {
    }

    /**
     * The seventeen parameters follow field order, and several BigDecimal ones sit side by side.
     * Swapping, say, capitalAmount and capitalAmountPaid still compiles and stores the values in
     * the wrong fields.
     */
    public RepaymentBillVO(Long id, String customerName, LocalDate startDate, LocalDate endDate, String status, String mobile, BigDecimal capitalAmount, BigDecimal capitalAmountPaid, BigDecimal overdueAmount, BigDecimal overdueAmountPaid, LocalDate repaymentDate, BigDecimal serviceFeeAccr, BigDecimal serviceFeePaid, String customerId, BigDecimal consumeAmount, BigDecimal totalShouldPayAmount, BigDecimal totalRestAmount) {
        this.id = id;
        this.customerName = customerName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
        this.mobile = mobile;
        this.capitalAmount = capitalAmount;
        this.capitalAmountPaid = capitalAmountPaid;
        this.overdueAmount = overdueAmount;
        this.overdueAmountPaid = overdueAmountPaid;
        this.repaymentDate = repaymentDate;
        this.serviceFeeAccr = serviceFeeAccr;
        this.serviceFeePaid = serviceFeePaid;
        this.customerId = customerId;
        this.consumeAmount = consumeAmount;
        this.totalShouldPayAmount = totalShouldPayAmount;
        this.totalRestAmount = totalRestAmount;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    /**
     * Status is free text, so any string is accepted; no enum limits its values.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCapitalAmount(BigDecimal capitalAmount) {
        this.capitalAmount = capitalAmount;
    }

    public void setCapitalAmountPaid(BigDecimal capitalAmountPaid) {
        this.capitalAmountPaid = capitalAmountPaid;
    }

    public void setOverdueAmount(BigDecimal overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

    public void setOverdueAmountPaid(BigDecimal overdueAmountPaid) {
        this.overdueAmountPaid = overdueAmountPaid;
    }

    public void setRepaymentDate(LocalDate repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public void setServiceFeeAccr(BigDecimal serviceFeeAccr) {
        this.serviceFeeAccr = serviceFeeAccr;
    }

    public void setServiceFeePaid(BigDecimal serviceFeePaid) {
        this.serviceFeePaid = serviceFeePaid;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setConsumeAmount(BigDecimal consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    /**
     * The totals are stored as given and not recomputed from the principal, overdue and
     * service-fee fields, so updating a part leaves both totals unchanged.
     */
    public void setTotalShouldPayAmount(BigDecimal totalShouldPayAmount) {
        this.totalShouldPayAmount = totalShouldPayAmount;
    }

    public void setTotalRestAmount(BigDecimal totalRestAmount) {
        this.totalRestAmount = totalRestAmount;
    }

    public Long getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public BigDecimal getCapitalAmount() {
        return capitalAmount;
    }

    public BigDecimal getCapitalAmountPaid() {
        return capitalAmountPaid;
    }

    public BigDecimal getOverdueAmount() {
        return overdueAmount;
    }

    public BigDecimal getOverdueAmountPaid() {
        return overdueAmountPaid;
    }

    public LocalDate getRepaymentDate() {
        return repaymentDate;
    }

    public BigDecimal getServiceFeeAccr() {
        return serviceFeeAccr;
    }

    public BigDecimal getServiceFeePaid() {
        return serviceFeePaid;
    }

    public String getCustomerId() {
        return customerId;
    }

    public BigDecimal getConsumeAmount() {
        return consumeAmount;
    }

    public BigDecimal getTotalShouldPayAmount() {
        return totalShouldPayAmount;
    }

    public BigDecimal getTotalRestAmount() {
        return totalRestAmount;
    }
}
