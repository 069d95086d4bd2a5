/*
 * Registered as the "overdue" bean, it applies a repayment to the bill's remaining overdue amount.
 * It adds the applied share to the bill's paid overdue amount and to the flow's overdue amount,
 * then returns the leftover.
 */
package com.galnovia.account.service.liquidate;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component("overdue")
public class OverdueLiquidation extends BillLiquidation {

    @Override
    public BigDecimal cost(CreditBill bill, BillFlow billFlow, BigDecimal repayment) {
        return cost(bill::getRestOverdueAmount, liquidateAmount -> {
            bill.addOverdueAmountPaid(liquidateAmount);
            billFlow.addPerOverdueAmount(liquidateAmount);
        }, billFlow, repayment);
    }

}
