/*
 * Registers TestHandlers on a TestConsumer and checks, through consumeEvent, the order in which
 * they run, which of them run, and that a handler running past the handle timeout yields FAILED.
 * Per-handler config is keyed by class name, so each handler is an anonymous subclass. After each
 * test, the default order and active flag go back to HandlerConfig's initial values,
 * Integer.MAX_VALUE and false.
 */
package com.galnovia.event.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovia.event.consumer.config.EventClientConfiguration;
import com.galnovia.event.consumer.config.HandlerConfig;
import com.galnovia.event.event.Event;
import com.google.common.util.concurrent.Uninterruptibles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

/**
 * Handler order and active flag (per-handler config, else the defaults set through
 * EventClientConfiguration) and the per-order handle timeout of BaseEventConsumer.
 */
public class HandlerOrderAndTimeoutTest {
    private final TestConsumer consumer = new TestConsumer();
    private final EventClientConfiguration config = new EventClientConfiguration();
    private final EventGrayPolicyController noGray = new DisableEventGrayPolicyController();
    /**
     * Synchronized because handlers may add to it from the consumer's pool threads.
     */
    private final List<String> journal = Collections.synchronizedList(new ArrayList<>());

    @After
    public void restoreDefaults() {
        config.setDefaultHandlerOrder(Integer.MAX_VALUE);
        config.setDefaultHandlerActive(false);
        consumer.shutdownGracefully();
    }

    @Test
    public void runsHandlersByConfiguredOrderElseDefaultOrder() {
        // Default order 5 lies between the configured 1 and 9, so the expected run order is early
        // (1), default (5), late (9).
        config.setDefaultHandlerOrder(5);
        config.setDefaultHandlerActive(true);
        TestHandler late = new TestHandler(consumer, config, noGray, e -> journal.add("late")) {};
        TestHandler early = new TestHandler(consumer, config, noGray, e -> journal.add("early")) {};
        TestHandler unset = new TestHandler(consumer, config, noGray, e -> journal.add("default")) {};
        // configured entries without an active flag fall back to the default active flag
        config.setHandlerConfig(Map.of(late.getClass().getName(), handlerConfig(9, null),
                early.getClass().getName(), handlerConfig(1, null)));
        // Registration order (late, early, unset) is the reverse of the expected order, so the
        // assertion shows sorting by order, not by registration.
        late.register();
        early.register();
        unset.register();

        assertEquals(ConsumeResult.SUCCESS, consumer.consumeEvent(event()));
        assertEquals(Arrays.asList("early", "default", "late"), journal);
    }

    @Test
    public void runsOnlyActiveHandlers() {
        // With the default inactive, only the handler whose config says active true is expected to
        // run; unset has no config and stays idle.
        config.setDefaultHandlerActive(false);
        TestHandler on = new TestHandler(consumer, config, noGray, e -> { }) {};
        TestHandler unset = new TestHandler(consumer, config, noGray, e -> { }) {};
        config.setHandlerConfig(Map.of(on.getClass().getName(), handlerConfig(null, true)));
        on.register();
        unset.register();

        assertEquals(ConsumeResult.SUCCESS, consumer.consumeEvent(event()));
        assertEquals(1, on.handled.size());
        assertTrue(unset.handled.isEmpty());
    }

    /**
     * The JUnit timeout fails the test instead of hanging if consumeEvent waits on the blocked
     * handler.
     */
    @Test(timeout = 10000)
    public void handlerOverTheTimeoutFailsTheEvent() {
        config.setDefaultHandlerActive(true);
        CountDownLatch release = new CountDownLatch(1);
        // The action blocks until the latch is released, so it outlasts the handle timeout of 1
        // set below.
        new TestHandler(consumer, config, noGray, e -> Uninterruptibles.awaitUninterruptibly(release)) {}.register();
        consumer.setHandleTimeout(1);
        try {
            assertEquals(ConsumeResult.FAILED, consumer.consumeEvent(event()));
        } finally {
            // Frees the blocked pool thread whether or not the assertion passes, so shutdown in
            // restoreDefaults is not left waiting on it.
            release.countDown();
        }
    }

    private static HandlerConfig handlerConfig(Integer order, Boolean active) {
        HandlerConfig handlerConfig = new HandlerConfig();
        handlerConfig.setOrder(order);
        handlerConfig.setActive(active);
        return handlerConfig;
    }

    private static Event event() {
        return new Event(Event.EventName.TEST, Event.EventType.NOTIFY);
    }
}
