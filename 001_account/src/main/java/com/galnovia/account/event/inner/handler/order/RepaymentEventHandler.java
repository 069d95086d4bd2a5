/*
 * Handles a repayment event whose source is a LiquidationContext. It logs the order id and sends a
 * repayment SMS for the context's order. It then publishes one BILL_PAID_OFF inner event for each
 * credit bill that reports itself paid off. sendRepaymentSms and publish are inherited from
 * BaseInnerEventHandler.
 */
package com.galnovia.account.event.inner.handler.order;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.event.inner.BaseInnerEventHandler;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.service.liquidate.LiquidationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RepaymentEventHandler extends BaseInnerEventHandler {

    private final static Logger log = LoggerFactory.getLogger(RepaymentEventHandler.class);

    @Override
    public String getEventName() {
        return InnerEventName.CREDINEX_REPAYMENT;
    }

    @Override
    public void handle(InnerEvent event) {
        final LiquidationContext liquidationContext = event.getSource();
        final Long orderId = liquidationContext.getOrderId();
        log.info("receive credinex_repayment event for repayment order: {}", orderId);
        //send repayment sms
        sendRepaymentSms(liquidationContext.getOrder());

        //publish bill_paid_off event for each paid-off bill
        liquidationContext.getCreditBills().stream()
                .filter(CreditBill::isPaidOff)
                .forEach(bill -> publish(new InnerEvent(InnerEventName.BILL_PAID_OFF, bill)));
    }
}
