/*
 * Runs after a bill's daily interest is done. It sends a repayment warning while the bill still
 * has an unpaid amount. It then may publish bill-out and overdue inner events, which go back
 * through InnerEventReceiver to BillOutHandler and BillOverdueHandler.
 */
package com.galnovia.account.event.inner.handler.bill;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.event.inner.BaseInnerEventHandler;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.utils.AccountDateUtils;
import com.galnovia.account.utils.AmountUtils;

import java.time.LocalDate;

import org.springframework.stereotype.Component;

/**
 * 账单计息完成
 */
@Component
public class DailyInterestFinishEventHandler extends BaseInnerEventHandler {

    @Override
    public String getEventName() {
        return InnerEventName.BILL_DAILY_INTEREST_FINISH;
    }

    @Override
    public void handle(InnerEvent event) {
        CreditBill bill = event.getSource();
        // 账单未还清，发短信
        if (AmountUtils.greaterZero(bill.getTotalUnPayAmount())) {
            // The value is today's epoch day minus the repayment date. For example, a repayment
            // date of the 10th gives -3 on the 7th and 2 on the 12th.
            Long days = AccountDateUtils.getNow().toEpochDay() - bill.getRepaymentDate().toEpochDay();
            sendNeedRepaymentWarningSms(bill, days);
        }

        // This runs whether or not anything is still unpaid.
        publishBillEvent(bill);
    }

    /**
     * 发布账单相关事件
     * 1. 出账事件
     * 2. 开始逾期事件
     */
    private void publishBillEvent(CreditBill bill) {
        // 账单出账后一天发布出账事件
        if (bill.isOut() && bill.isEffectiveBill() && LocalDate.now().equals(bill.getEndDate().plusDays(1))) {
            // The date check uses LocalDate.now(). For example, with an end date of the 31st, the
            // event fires only on the 1st, and it fires again if the handler runs twice that day.
            publish(new InnerEvent(InnerEventName.CREDINEX_BILL_OUT, bill));
        }
        // 账单逾期后一天发布逾期事件，发送逾期消息到af
        if (bill.isEffectiveBill() && bill.isOverdue() && LocalDate.now().equals(bill.getRepaymentDate().plusDays(1))) {
            // This check is independent of the bill-out check, so both events can be published in
            // the same call.
            publish(new InnerEvent(InnerEventName.CREDINEX_BILL_OVERDUE, bill));
        }
    }
}
