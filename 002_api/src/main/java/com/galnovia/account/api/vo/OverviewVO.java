/*
 * Bundles a user's credit balance, summary amounts and list of bills into one response object. The
 * amounts and overdueDays start at zero, and the repayment date starts as the "----" placeholder.
 * The two-argument constructor replaces that placeholder with the first bill's repayment date,
 * formatted as dd/MM/yy.
 */
package com.galnovia.account.api.vo;

import com.yinsan.common.utils.date.DateUtils;
import com.galnovia.account.api.type.UserCreditVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok adds accessors for fields that have no hand-written ones, such as totalShouldPayAmount
 * and overdueDays. Where a method of the same name is written out below, Lombok leaves that method
 * in place.
 */
@Getter
@Setter
public class OverviewVO implements Serializable{

    private UserCreditVO balance;

    /**
     * 待还款
     */
    private BigDecimal waitPayAmount = BigDecimal.ZERO;
    /**
     * 总待还款金额（=待还款+期外金额）
     */
    private BigDecimal totalShouldPayAmount = BigDecimal.ZERO;

    /**
     * 当前账单固定还款日待还款金额
     */
    private BigDecimal totalPrincipleAmount = BigDecimal.ZERO;
    /**
     * 当前账单已经支付金额
     */
    private BigDecimal totalPaidAmount = BigDecimal.ZERO;
    /**
     * 最大的逾期时间
     */
    private Long overdueDays = 0L;

    /**
     * 最近还款日期
     */
    private String repaymentDate = "----";

    // 账单
    private List<CreditBillVO> bills;

    /**
     * The list must be non-null; an empty list keeps the "----" date. The amounts are not
     * computed here: they keep their zero defaults until the caller sets them.
     */
    public OverviewVO(UserCreditVO balance, List<CreditBillVO> bills) {
        this.balance = balance;
        this.bills = bills;
        // Only element 0 is read, so the order the caller gives the list decides which date is
        // shown. With three bills, the first one's date is shown and the other two are ignored.
        this.repaymentDate = bills.isEmpty() ? this.repaymentDate : DateUtils.format(bills.get(0).getRepaymentDate(), "dd/MM/yy");
    }

    public void setBalance(UserCreditVO balance) {
        this.balance = balance;
    }

    public void setWaitPayAmount(BigDecimal waitPayAmount) {
        this.waitPayAmount = waitPayAmount;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public void setBills(List<CreditBillVO> bills) {
        this.bills = bills;
    }

    public UserCreditVO getBalance() {
        return balance;
    }

    public BigDecimal getWaitPayAmount() {
        return waitPayAmount;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public List<CreditBillVO> getBills() {
        return bills;
    }

    /**
     * Leaves bills null and repaymentDate at "----"; the placeholder stays until setRepaymentDate
     * is called.
     */
    public OverviewVO() {
    }
}
