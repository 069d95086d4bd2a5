/*
 * Reacts to CREDINEX_BILL_OUT, which DailyInterestFinishEventHandler publishes the day after a
 * bill's end date. It takes the CreditBill from the event source and asks AfReportService to
 * report the customer's first bill-out.
 */
package com.galnovia.account.event.inner.handler.bill;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.event.inner.BaseInnerEventHandler;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.service.integration.AfReportService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 账单出账后，上报客户首次出账信息到af
 */
@Component
public class BillOutHandler extends BaseInnerEventHandler {
    private static final Logger log = LoggerFactory.getLogger(BillOutHandler.class);

    @Autowired
    private AfReportService afReportService;

    @Override
    public String getEventName() {
        return InnerEventName.CREDINEX_BILL_OUT;
    }

    @Override
    public void handle(InnerEvent event) {
        // The event source must be a CreditBill. If the report call throws, InnerEventReceiver
        // logs the error and other handlers are unaffected.
        CreditBill bill = event.getSource();
        log.info("receive bill out event, bill id={}", bill.getId());

        afReportService.reportCustomerFirstBillOutToAf(bill);
    }
}
