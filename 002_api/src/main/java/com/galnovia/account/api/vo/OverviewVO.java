package com.galnovia.account.api.vo;

import com.yinsan.common.utils.date.DateUtils;
import com.galnovia.account.api.type.UserCreditVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Home overview: credit balance, the bill list, the amount awaiting payment and the nearest
 * repayment date.
 */
public class OverviewVO implements Serializable{

    private UserCreditVO balance;

    /**
     * 待还款
     */
    private BigDecimal waitPayAmount;

    /**
     * 最近还款日期
     */
    private String repaymentDate = "----";

    // 账单
    private List<CreditBillVO> bills;

    /**
     * The list must be non-null; an empty list keeps the "----" date and a zero amount due.
     */
    public OverviewVO(UserCreditVO balance, List<CreditBillVO> bills) {
        this.balance = balance;
        this.bills = bills;
        // Only the first bill's date is shown, so callers must put the bill with the nearest
        // repayment date first.
        this.repaymentDate = bills.isEmpty() ? this.repaymentDate : DateUtils.format(bills.get(0).getRepaymentDate(), "dd/MM/yy");
        // Sums each bill's totalAmount, e.g. 100.50 and 20.00 give 120.50; a null totalAmount
        // throws a NullPointerException.
        this.waitPayAmount = bills.stream()
                .map(CreditBillVO::getTotalAmount)
                .reduce(BigDecimal.ZERO , BigDecimal::add);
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

    public OverviewVO() {
    }
}
