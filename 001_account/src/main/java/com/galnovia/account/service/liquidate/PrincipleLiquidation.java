/*
 * Registered as the "principle" bean, it applies a repayment to the bill's remaining credited
 * amount. It adds the applied share to the bill's paid credited amount and to the flow's credited
 * amount, then returns the leftover.
 */
package com.galnovia.account.service.liquidate;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component("principle")
public class PrincipleLiquidation extends BillLiquidation {

    @Override
    public BigDecimal cost(CreditBill bill, BillFlow billFlow, BigDecimal repayment) {
        return cost(bill::getRestCreditedAmount, liquidateAmount -> {
            bill.addCreditedAmountPaid(liquidateAmount);
            billFlow.addPerCreditedAmount(liquidateAmount);
        }, billFlow, repayment);
    }
}
