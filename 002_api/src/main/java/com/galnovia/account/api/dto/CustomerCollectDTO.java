/*
 * Accumulates billing totals for one customer. Each add method replaces its BigDecimal field with
 * the running sum, starting from zero, so callers can fold many bills into one object. Overdue
 * days keep the last non-zero value that was set.
 */
package com.galnovia.account.api.dto;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户计费信息
 */
@Getter
@Setter
public class CustomerCollectDTO {
    private String customerId;

    /**
     * 应还总额
     */
    private BigDecimal totalShouldPayAmount = BigDecimal.ZERO;

    /**
     * 待还总额
     */
    private BigDecimal totalWaitPayAmount = BigDecimal.ZERO;

    /**
     * 本金总额
     */
    private BigDecimal totalCapitalAmount = BigDecimal.ZERO;

    /**
     * 待还本金总额
     */
    private BigDecimal totalCapitalWaitPayAmount = BigDecimal.ZERO;

    /**
     * 客户逾期天数
     */
    private Long overdueDays = 0L;

    // 为0时不覆盖已有值
    public void setOverdueDays(Long overdueDays) {
        // The argument is unboxed, so a null throws NullPointerException, and zero leaves the
        // earlier value in place: setting 5 and then 0 keeps 5.
        if (overdueDays == 0L)
            return;

        this.overdueDays = overdueDays;
    }

    public void addTotalShouldPay(BigDecimal totalNeedPayAmount) {
        // BigDecimal is immutable, so the sum must be reassigned; a null argument throws
        // NullPointerException, as in the other add methods.
        this.totalShouldPayAmount = totalShouldPayAmount.add(totalNeedPayAmount);
    }

    public void addTotalWaitPay(BigDecimal totalUnPaidAmount) {
        this.totalWaitPayAmount = this.totalWaitPayAmount.add(totalUnPaidAmount);
    }

    public void addTotalCapital(BigDecimal capitalAmount) {
        this.totalCapitalAmount = this.totalCapitalAmount.add(capitalAmount);
    }

    public void addTotalCapitalWaitPay(BigDecimal restCapitalAmount) {
        this.totalCapitalWaitPayAmount = this.totalCapitalWaitPayAmount.add(restCapitalAmount);
    }
}
