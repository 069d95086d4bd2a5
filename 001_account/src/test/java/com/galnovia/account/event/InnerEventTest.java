/*
 * Builds an overdue bill in memory and publishes a daily-interest-finished inner event for it. It
 * then sleeps for 60 seconds so that listeners on other threads have time to run before the test
 * ends. It makes no assertions and passes unless something throws.
 */
package com.galnovia.account.event;

import com.galnovia.account.BaseTest;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.utils.EventPublisher;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;

public class InnerEventTest extends BaseTest {

    @Test
    public void testSendBillOverdueEvent() {
        CreditBill creditBill = new CreditBill();
        creditBill.setId(111L);
        creditBill.setStatus(BillStatus.OVERDUE);
        creditBill.setCreditedAmount(new BigDecimal(100000));
        // Setting the repayment date to yesterday matches the OVERDUE status set above.
        creditBill.setRepaymentDate(LocalDate.now().plusDays(-1));
        creditBill.setCustomerId("11111");

        EventPublisher.publish(new InnerEvent(InnerEventName.BILL_DAILY_INTEREST_FINISH, creditBill));
        try {
            Thread.sleep(60000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
