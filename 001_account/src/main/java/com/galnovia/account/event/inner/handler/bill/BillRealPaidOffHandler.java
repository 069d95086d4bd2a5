/*
 * Reacts to BILL_PAID_OFF for a CreditBill carried as the event source. It runs three steps in a
 * fixed order: the af report, a credit balance task keyed by customer and bill, and the paid-off
 * SMS. An exception stops the steps that follow it, and InnerEventReceiver only logs it.
 */
package com.galnovia.account.event.inner.handler.bill;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.event.inner.BaseInnerEventHandler;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.integration.AfReportService;
import com.galnovia.account.service.msg.EventService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 任何还款结清账单
 * 1. 上报af
 * 2. 提交客户结清账单后的额度任务
 * 3. 发送结清短信
 */
@Component
public class BillRealPaidOffHandler extends BaseInnerEventHandler {
    private static final Logger log = LoggerFactory.getLogger(BillRealPaidOffHandler.class);
    @Autowired
    private AfReportService afReportService;
    @Autowired
    private CreditBalanceService creditBalanceService;
    @Autowired
    private EventService eventService;


    @Override
    public String getEventName() {
        return InnerEventName.BILL_PAID_OFF;
    }

    @Override
    public void handle(InnerEvent event) {
        CreditBill bill = event.getSource();
        log.info("receive BILL_PAID_OFF event, bill id={}", bill.getId());
        // This call is made for any paid-off bill, so any overdue-only filtering has to happen
        // inside the service.
        afReportService.reportOverdueBillPaidOffToAf(bill);
        // Only the customer id and the bill id are passed, not the bill itself.
        creditBalanceService.submitTaskOnCustomerPaidOffBill(bill.getCustomerId(), bill.getId());
        eventService.sendPaidOffSms(bill);
    }
}
