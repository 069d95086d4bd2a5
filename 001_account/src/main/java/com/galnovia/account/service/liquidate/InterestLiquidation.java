/*
 * Registered as the "interest" bean, it applies a repayment to the bill's remaining interest. It
 * adds the applied share to the bill's paid interest and to the flow's interest, then returns the
 * leftover.
 */
package com.galnovia.account.service.liquidate;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component("interest")
public class InterestLiquidation extends BillLiquidation {

    @Override
    public BigDecimal cost(CreditBill bill, BillFlow billFlow, BigDecimal repayment) {
        return cost(bill::getRestInterestAmount, liquidateAmount -> {
            bill.addInterestAmountPaid(liquidateAmount);
            billFlow.addPerInterestAmount(liquidateAmount);
        }, billFlow, repayment);
    }
}
