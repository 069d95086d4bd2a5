/*
 * Sends the paid-off SMS for bill 64. It loads the bill through CreditBillService.findById and
 * passes it straight to EventService, inheriting test setup from BaseTest.
 */
package com.galnovia.account.service;

import com.galnovia.account.BaseTest;
import com.galnovia.account.service.balance.CreditBillService;
import com.galnovia.account.service.msg.EventService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class EventServiceTest extends BaseTest  {

    @Autowired
    private EventService eventService;

    @Autowired
    CreditBillService creditBillService;

    @Test
    public void sendPaidOffSmsTest() {
        eventService.sendPaidOffSms(creditBillService.findById(64L));
    }

}
