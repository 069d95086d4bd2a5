/*
 * Registered as the "serviceFee" bean, it applies a repayment to the bill's remaining service fee.
 * It adds the applied share to the bill's paid service amount and to the flow's service amount,
 * then returns the leftover.
 */
package com.galnovia.account.service.liquidate;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component("serviceFee")
public class ServiceLiquidation extends BillLiquidation {

    @Override
    public BigDecimal cost(CreditBill bill, BillFlow billFlow, BigDecimal repayment) {
        return cost(bill::getRestServiceAmount, liquidateAmount -> {
            bill.addServiceAmountPaid(liquidateAmount);
            billFlow.addPerServiceAmount(liquidateAmount);
        }, billFlow, repayment);
    }

}
