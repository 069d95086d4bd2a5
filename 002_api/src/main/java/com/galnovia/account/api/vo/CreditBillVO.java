/*
 * Holds one credit bill for API output: its amounts, billing period, repayment date, status, type
 * and minimum-repayment data. Jackson writes the dates as two-digit day, month and year separated
 * by slashes. The class only stores values; nothing here computes one amount from another, so
 * callers must fill each field consistently. Two status checks give callers a boolean view of the
 * bill state without adding properties to the JSON.
 */
package com.galnovia.account.api.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.api.type.BillType;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CreditBillVO {

    protected Long billId;

    //给用户展示还需要还的金额
    protected BigDecimal totalShouldPayAmount = BigDecimal.ZERO;


    //给用户展示已还金额总额
    protected BigDecimal totalPaidAmount = BigDecimal.ZERO;

    /**
     * 本金
     */
    protected BigDecimal principleAmount = BigDecimal.ZERO;

    /**
     * 总费用
     */
    protected BigDecimal totalAmount = BigDecimal.ZERO;
    /**
     * 剩余本金
     */
    protected BigDecimal restPrincipleAmount;
    /**
     * 剩余服务费
     */
    protected BigDecimal restServiceAmount;
    /**
     * 剩余违约金
     */
    protected BigDecimal restOverdueAmount;

    /**
     * The same dd/MM/yy pattern also applies when Jackson reads this field, so incoming values
     * must use that two-digit, slash-separated layout.
     */
    @JsonFormat(pattern = "dd/MM/yy")
    protected LocalDate repaymentDate;

    /**
     * 逾期天数
     */
    protected Long overdueDays;

    protected Integer billMonth;

    @JsonFormat(pattern = "dd/MM/yy")
    protected LocalDate startDate;
    @JsonFormat(pattern = "dd/MM/yy")
    protected LocalDate endDate;

    /**
     * 状态
     */
    protected BillStatus status;
    /**
     * 账单类型
     */
    protected BillType billType;

    /**
     * 是否最小还款包含分期
     */
    protected Boolean minRepayInstallment;

    /**
     * 最小还款金额
     */
    protected BigDecimal minRepayAmount;

    @JsonIgnore
    public boolean isOverdue() {
        return this.status == BillStatus.OVERDUE;
    }

    /**
     * Same form as isOverdue: true only for OUT, false for every other status and for null, and
     * likewise hidden from the JSON.
     */
    @JsonIgnore
    public boolean isOut() {
        return this.status == BillStatus.OUT;
    }

    /**
     * Setters store the argument unchanged, with no null or sign check. Passing null to one of the
     * four zero-initialized amounts replaces its zero with null.
     */
    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public void setTotalShouldPayAmount(BigDecimal totalShouldPayAmount) {
        this.totalShouldPayAmount = totalShouldPayAmount;
    }

    public void setTotalPaidAmount(BigDecimal totalPaidAmount) {
        this.totalPaidAmount = totalPaidAmount;
    }

    public void setPrincipleAmount(BigDecimal principleAmount) {
        this.principleAmount = principleAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setRestPrincipleAmount(BigDecimal restPrincipleAmount) {
        this.restPrincipleAmount = restPrincipleAmount;
    }

    public void setRestServiceAmount(BigDecimal restServiceAmount) {
        this.restServiceAmount = restServiceAmount;
    }

    public void setRestOverdueAmount(BigDecimal restOverdueAmount) {
        this.restOverdueAmount = restOverdueAmount;
    }

    public void setRepaymentDate(LocalDate repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public void setOverdueDays(Long overdueDays) {
        this.overdueDays = overdueDays;
    }

    public void setBillMonth(Integer billMonth) {
        this.billMonth = billMonth;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public void setStatus(BillStatus status) {
        this.status = status;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public void setMinRepayInstallment(Boolean minRepayInstallment) {
        this.minRepayInstallment = minRepayInstallment;
    }

    public void setMinRepayAmount(BigDecimal minRepayAmount) {
        this.minRepayAmount = minRepayAmount;
    }

    /**
     * Getters return the stored references unchanged, so a field never set is returned as its
     * default: zero for the four amounts above, null for the others.
     */
    public Long getBillId() {
        return billId;
    }

    public BigDecimal getTotalShouldPayAmount() {
        return totalShouldPayAmount;
    }

    public BigDecimal getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public BigDecimal getPrincipleAmount() {
        return principleAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getRestPrincipleAmount() {
        return restPrincipleAmount;
    }

    public BigDecimal getRestServiceAmount() {
        return restServiceAmount;
    }

    public BigDecimal getRestOverdueAmount() {
        return restOverdueAmount;
    }

    public LocalDate getRepaymentDate() {
        return repaymentDate;
    }

    /**
     * A Long wrapper that stays null, not zero, until set, so callers comparing or adding it must
     * handle null.
     */
    public Long getOverdueDays() {
        return overdueDays;
    }

    public Integer getBillMonth() {
        return billMonth;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public BillStatus getStatus() {
        return status;
    }

    public BillType getBillType() {
        return billType;
    }

    /**
     * Returns the wrapper, which is null until set. Unboxing it in an if test or a boolean
     * assignment would then throw NullPointerException.
     */
    public Boolean getMinRepayInstallment() {
        return minRepayInstallment;
    }

    public BigDecimal getMinRepayAmount() {
        return minRepayAmount;
    }
}
