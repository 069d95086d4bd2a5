/*
 * Applies one repayment to a single kind of outstanding bill amount and returns what is left for
 * the next kind. Subclasses supply the reader for the unpaid amount and the consumer that records
 * the applied share.
 */
package com.galnovia.account.service.liquidate;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.utils.AmountUtils;

import java.math.BigDecimal;
import java.util.function.Consumer;
import java.util.function.Supplier;

public abstract class BillLiquidation {

    protected BigDecimal cost(Supplier<BigDecimal> supplier, Consumer<BigDecimal> billFlowConsumer, BillFlow billFlow,
            BigDecimal repayment) {
        BigDecimal unPayAmount = supplier.get();

        if (AmountUtils.eqZero(unPayAmount)) {
            return repayment;
        }

        BigDecimal restAmount = repayment.subtract(unPayAmount);

        // With 30 unpaid and 50 repaid, rest is 20, so 30 is applied and 20 returned. With 80
        // unpaid, all 50 is applied and zero is returned.
        BigDecimal offset = AmountUtils.greaterEqZero(restAmount) ? unPayAmount : repayment;

        billFlowConsumer.accept(offset);

        return AmountUtils.lessEqZero(restAmount) ? BigDecimal.ZERO : restAmount;
    }

    public abstract BigDecimal cost(CreditBill bill, BillFlow billFlow, BigDecimal repayment);

}
