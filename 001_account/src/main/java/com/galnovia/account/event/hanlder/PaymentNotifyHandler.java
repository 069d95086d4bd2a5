/*
 * Consumes CREDINEX_PAY_NOTIFY events from the shared event consumer library. It turns the event's
 * paymentResult entry into a PaymentResult and sends it to BookService as a consume, refund or
 * repayment booking. It uses the injected disable gray policy controller. needHandle accepts every
 * event it is given. Failures go to the base class's onFailed.
 */
package com.galnovia.account.event.hanlder;

import com.alibaba.fastjson.JSON;
import com.galnovia.account.common.enums.InfoEvent;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.utils.MDCUtils;
import com.galnovia.event.consumer.BaseEventHandler;
import com.galnovia.event.consumer.DisableEventGrayPolicyController;
import com.galnovia.event.consumer.EventConsumer;
import com.galnovia.event.consumer.EventGrayPolicyController;
import com.galnovia.event.event.Event;
import com.galnovia.protoss.api.response.PaymentResult;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 接受 credinex 支付通知事件，并处理，入账事件
 */
@Component
public class PaymentNotifyHandler extends BaseEventHandler<Event> {

    private static final Logger log = LoggerFactory.getLogger(PaymentNotifyHandler.class);

    @Autowired
    BookService bookService;

    @Autowired
    EventConsumer<Event> eventConsumer;
    @Autowired
    DisableEventGrayPolicyController disableEventGrayPolicyController;

    /**
     * This name ties the handler to the event type it receives through the consumer.
     */
    public String getEventName() {
        return InfoEvent.CREDINEX_PAY_NOTIFY.name();
    }

    @Override
    protected void handle(Event event) {
        // The parse and the booking run as one block inside MDCUtils.exec.
        MDCUtils.exec(() -> {
            log.info("PaymentNotifyHandler receive event: {}", JSON.toJSONString(event));
            // The payload is serialised back to JSON and then parsed, which converts the generic
            // map under "paymentResult" into a PaymentResult. If that key is missing, result may
            // be null and handlePaymentResult will throw.
            PaymentResult result = JSON.parseObject(JSON.toJSONString(event.getData().get("paymentResult")), PaymentResult.class);
            handlePaymentResult(result);
        });
    }


    protected void handlePaymentResult(PaymentResult result) {
        // The checks run in order, so a result that reports more than one kind is booked only as
        // the first match. A result that matches none is dropped silently.
        if (result.isConsume()) {
            bookService.bookForAccount(result);
        } else if (result.isRefund()) {
            bookService.refund(result);
        } else if (result.isRepayment()) {
            bookService.repayment(result);
        }
    }

    public EventGrayPolicyController getGrayPolicy() {
        return disableEventGrayPolicyController;
    }

    /**
     * Returns null instead of a set.
     */
    public Set<Class<?>> getDependencies() {
        return null;
    }

    @Override
    public boolean needHandle(Event event) {
        // Every event passed in is accepted; nothing is filtered here beyond the event name.
        return true;
    }

    @Override
    public void onFailed(Event event, Throwable throwable) {
        super.onFailed(event, throwable);
    }

    public EventConsumer<Event> getConsumer() {
        return eventConsumer;
    }
}
