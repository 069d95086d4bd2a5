/*
 * Registered as the "refund" bean, it applies an amount to the bill's remaining credited amount
 * exactly as principal liquidation does. It adds the applied share to the bill's and the flow's
 * credited amounts and returns the leftover.
 */
package com.galnovia.account.service.liquidate;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("refund")
public class RefundLiquidation extends BillLiquidation {

    private static final Logger log = LoggerFactory.getLogger(RefundLiquidation.class);

    @Override
    public BigDecimal cost(CreditBill bill, BillFlow billFlow, BigDecimal repayment) {
        return cost(bill::getRestCreditedAmount, liquidateAmount -> {
            // Logs each applied share with the bill and flow ids before updating them; nothing is
            // logged when no credited amount is outstanding.
            log.info("current refund amount: {} for bill={}, billFlow={}", liquidateAmount, bill.getId(),
                billFlow.getId());
            bill.addCreditedAmountPaid(liquidateAmount);
            billFlow.addPerCreditedAmount(liquidateAmount);
        }, billFlow, repayment);
    }
}
