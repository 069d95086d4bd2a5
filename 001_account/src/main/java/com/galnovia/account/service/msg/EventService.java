/*
 * Turns billing, payment and credit-balance happenings into SMS MessageEvents and publishes them
 * to the SNS message topic. Each public send method builds its event through SmsAssemble,
 * sometimes after loading extra data such as the bill, and hands it to sendPhoneMessage, which
 * publishes off the calling thread. Callers get no result back, and a failed publish is only
 * logged.
 */
package com.galnovia.account.service.msg;

import com.alibaba.fastjson.JSON;
import com.galnovia.account.common.assemble.SmsAssemble;
import com.galnovia.account.config.SnsArn;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.CreditBillService;
import com.galnovia.aws.sns.SnsPublisher;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventService {

    private static final Logger log = LoggerFactory.getLogger(EventService.class);

    @Autowired
    protected SnsArn snsArn;

    @Autowired
    protected SnsPublisher snsPublisher;

    @Autowired
    protected CreditBillService creditBillService;

    /**
     * Returns at once because runAsync without an executor runs the publish on the common
     * fork-join pool. The publish callback receives whether it succeeded, and a failure is logged
     * with the whole event serialized to JSON.
     */
    public void sendPhoneMessage(final MessageEvent messageEvent) {
        CompletableFuture.runAsync(() -> snsPublisher.publish(snsArn.getMessageArn(), messageEvent,
                success -> {
                    if (!success) {
                        log.error("send message fail,event {}", JSON.toJSONString(messageEvent));
                    }
                }));
    }

    public void sendConsumptionSms(final PaymentOrder paymentOrder) {
        // Only this sender loads data before assembling: it looks up the bill by the order's
        // billId and passes both the order and the bill to the assembler.
        CreditBill creditBill = creditBillService.findById(paymentOrder.getBillId());
        MessageEvent evt = SmsAssemble.makeConsumptionEvent(paymentOrder, creditBill);
        sendPhoneMessage(evt);
    }

    public void sendRepaymentSms(final PaymentOrder paymentOrder) {
        MessageEvent evt = SmsAssemble.makeRepaymentEvent(paymentOrder);
        sendPhoneMessage(evt);
    }

    public void sendPaidOffSms(final CreditBill creditBill) {
        MessageEvent evt = SmsAssemble.makePaidOffEvent(creditBill.getCustomerId());
        sendPhoneMessage(evt);
    }

    /**
     * Overload that takes the customer id and bill id directly instead of a bill.
     */
    public void sendPaidOffSms(String customerId,Long billId) {
        MessageEvent evt = SmsAssemble.makePaidOffEvent(customerId,billId);
        sendPhoneMessage(evt);
    }


    public void sendModifyBalanceSms(final CreditBalance creditBalance){
        MessageEvent evt = SmsAssemble.makeModifyBalanceEvent(creditBalance);
        sendPhoneMessage(evt);
    }

    public void sendOverdueSms(final CreditBill creditBill) {
        MessageEvent evt = SmsAssemble.makeOverdueEvent(creditBill);
        sendPhoneMessage(evt);
    }

    public void sendNeedRepaymentWarningSms(final CreditBill creditBill, Long dueToDay) {
        // The event name comes from the day count via getEventName. A null dueToDay throws
        // NullPointerException before anything is published.
        MessageEvent evt = SmsAssemble.makeWarningEvent(creditBill, this.getEventName(dueToDay.intValue()), dueToDay);
        sendPhoneMessage(evt);
    }

    public void sendCreditedSuccessSms(String customerId, BigDecimal creditAmount) {
        MessageEvent evt = SmsAssemble.creditedSuccess(customerId,creditAmount);
        sendPhoneMessage(evt);
    }

    public String getEventName(Integer dayToDue) {
        // Zero or negative counts take this branch and are written without their sign: -3 gives
        // CREDINEX_3_DAY_REPAYMENT and 0 gives CREDINEX_0_DAY_REPAYMENT, while 2 gives
        // CREDINEX_2_DAY_OVERDUE.
        if (dayToDue <= 0) {//未逾期（到期前或到期日）
            return "CREDINEX_" + Math.abs(dayToDue) + "_DAY_REPAYMENT";
        } else {//已逾期
            return "CREDINEX_" + dayToDue + "_DAY_OVERDUE";
        }
    }

}
