/*
 * Base for strategies that map a zero-based period index to a share of each of four amount kinds.
 * It holds the period count and the totals being split, and subclasses decide each period's share.
 */
package com.galnovia.account.service.installment.distribution;

import java.math.BigDecimal;

/**
 * 金额类分配基类
 */
public abstract class InstallmentAmountDistribution {

    /**
     * Number of periods the totals are split over; subclasses use it to find the final index.
     */
    protected int period;
    protected AmountDistributionTotal amountDistributionTotal;

    public InstallmentAmountDistribution(int period, AmountDistributionTotal amountDistributionTotal) {
        this.period = period;
        this.amountDistributionTotal = amountDistributionTotal;
    }

    protected BigDecimal getTotalInterestAmount() {
        return amountDistributionTotal.getTotalInterestAmount();
    }

    protected BigDecimal getTotalPrincipleAmount() {
        return amountDistributionTotal.getTotalPrincipleAmount();
    }

    protected BigDecimal getTotalServiceAmount() {
        return amountDistributionTotal.getTotalServiceAmount();
    }

    protected BigDecimal getTotalOverdueAmount() {
        return amountDistributionTotal.getTotalOverdueAmount();
    }

    /**
     * Returns the interest share for a period index; the other three getters use the same index
     * scheme.
     */
    public abstract BigDecimal getInterestAmount(int periodNum);

    public abstract BigDecimal getPrincipleAmount(int periodNum);

    public abstract BigDecimal getServiceAmount(int periodNum);

    public abstract BigDecimal getOverdueAmount(int periodNum);
}
