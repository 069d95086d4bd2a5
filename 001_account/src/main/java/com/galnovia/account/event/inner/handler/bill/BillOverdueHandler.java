/*
 * Reacts to CREDINEX_BILL_OVERDUE, which DailyInterestFinishEventHandler publishes the day after
 * an overdue bill's repayment date. It reads the CreditBill from the event and hands it to
 * AfReportService to report the overdue state.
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
 * 账单逾期后，发送消息到af
 */
@Component
public class BillOverdueHandler extends BaseInnerEventHandler {
    private static final Logger log = LoggerFactory.getLogger(BillOverdueHandler.class);
    @Autowired
    private AfReportService afReportService;

    @Override
    public String getEventName() {
        return InnerEventName.CREDINEX_BILL_OVERDUE;
    }

    @Override
    public void handle(InnerEvent event) {
        // The event source must be a CreditBill, since its id is logged before the report.
        CreditBill overdueBill = event.getSource();
        log.info("receive bill overdue event, bill id={}", overdueBill.getId());

        afReportService.reportOverdueToAf(overdueBill);
    }
}
