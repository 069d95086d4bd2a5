/*
 * Handles the credit-balance-adjustment-finished inner event. It takes the CreditBalance carried
 * as the event source, logs its customer id, and asks EventService to send the balance-change SMS
 * for it.
 */
package com.galnovia.account.event.inner.handler.credit;

import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.event.inner.BaseInnerEventHandler;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.service.msg.EventService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CreditBalanceAdjustmentFinishedHandler  extends BaseInnerEventHandler {

    private final static Logger log = LoggerFactory.getLogger(CreditBalanceAdjustmentFinishedHandler.class);

    @Autowired
    private EventService eventService;

    @Override
    public String getEventName() {
        return InnerEventName.CREDIT_BALANCE_ADJUSTMENT_FINISHED;
    }

    @Override
    public void handle(InnerEvent event) {
        // getSource is assigned here without a cast, so a source of another type fails with
        // ClassCastException, and a null source fails on the next line.
        CreditBalance creditBalance = event.getSource();
        log.info("CreditBalanceAdjustmentFinishedHandler, customerId: {}", creditBalance.getCustomerId());
        eventService.sendModifyBalanceSms(creditBalance);
    }
}
