/*
 * Splits each of four totals evenly across a number of periods. The constructor precomputes two
 * shares for each kind: an average from AmountUtils.divideAmount, and a last-period share equal to
 * the total minus the average times (period - 1). The getters only check whether the index is the
 * final one. The static factory builds the totals from an InstallmentContext and its CreditBill.
 */
package com.galnovia.account.service.installment.distribution;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.service.installment.InstallmentContext;
import com.galnovia.account.utils.AmountUtils;

import java.math.BigDecimal;

/**
 * 平均金额分配
 */
public class AvgInstallmentAmountDistribution extends InstallmentAmountDistribution {

    /**
     * Share returned for every period index except period - 1.
     */
    private final BigDecimal avgInterestAmount;
    private final BigDecimal avgPrincipleAmount;
    private final BigDecimal avgServiceAmount;
    private final BigDecimal avgOverdueAmount;

    /**
     * Share for index period - 1. It absorbs whatever divideAmount leaves over; for example, if
     * 100 over 3 periods gives 33.33, this is 100 - 66.66 = 33.34.
     */
    private final BigDecimal lastInterestAmount;
    private final BigDecimal lastPrincipleAmount;
    private final BigDecimal lastServiceAmount;
    private final BigDecimal lastOverdueAmount;

    /**
     * With period 1, periodSubOne is zero, so each last share equals its whole total.
     */
    public AvgInstallmentAmountDistribution(int period, AmountDistributionTotal amountDistributionTotal) {
        super(period, amountDistributionTotal);
        this.avgInterestAmount = AmountUtils.divideAmount(getTotalInterestAmount(), period);
        this.avgPrincipleAmount = AmountUtils.divideAmount(getTotalPrincipleAmount(), period);
        this.avgServiceAmount = AmountUtils.divideAmount(getTotalServiceAmount(), period);
        this.avgOverdueAmount = AmountUtils.divideAmount(getTotalOverdueAmount(), period);

        // the last period takes the remainder so the periods add up to the total
        BigDecimal periodSubOne = new BigDecimal(period - 1);
        this.lastInterestAmount = getTotalInterestAmount().subtract(avgInterestAmount.multiply(periodSubOne));
        this.lastPrincipleAmount = getTotalPrincipleAmount().subtract(avgPrincipleAmount.multiply(periodSubOne));
        this.lastServiceAmount = getTotalServiceAmount().subtract(avgServiceAmount.multiply(periodSubOne));
        this.lastOverdueAmount = getTotalOverdueAmount().subtract(avgOverdueAmount.multiply(periodSubOne));
    }

    public static AvgInstallmentAmountDistribution buildAvgDistributeByContext(InstallmentContext installmentContext) {
        CreditBill creditBill = installmentContext.getCreditBill();
        // Argument order must follow the field order of AmountDistributionTotal (interest,
        // principal, service, overdue), because Lombok's all-args constructor uses declaration
        // order. Interest comes from the context and the rest from the bill's remaining amounts.
        AmountDistributionTotal amountDistributionTotal = new AmountDistributionTotal(installmentContext.getInterestAmount(),
                creditBill.getRestCreditedAmount(), creditBill.getRestServiceAmount(), creditBill.getRestOverdueAmount());
        return new AvgInstallmentAmountDistribution(installmentContext.getPeriod(), amountDistributionTotal);
    }

    @Override
    public BigDecimal getInterestAmount(int periodNum) {
        // periodNum is zero-based: indices 0 to period - 2 get the average, and index period - 1
        // gets the last share.
        if (periodNum == period - 1) {
            return lastInterestAmount;
        }
        return avgInterestAmount;
    }

    @Override
    public BigDecimal getPrincipleAmount(int periodNum) {
        if (periodNum == period - 1) {
            return lastPrincipleAmount;
        }
        return avgPrincipleAmount;
    }

    @Override
    public BigDecimal getServiceAmount(int periodNum) {
        if (periodNum == period - 1) {
            return lastServiceAmount;
        }
        return avgServiceAmount;
    }

    @Override
    public BigDecimal getOverdueAmount(int periodNum) {
        if (periodNum == period - 1) {
            return lastOverdueAmount;
        }
        return avgOverdueAmount;
    }

}
