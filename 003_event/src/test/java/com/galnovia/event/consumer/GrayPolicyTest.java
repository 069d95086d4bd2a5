/*
 * Checks the two gray policies through a TestHandler. The disable policy never triggers and passes
 * the event on unchanged. The SpEL policy handles the original when the handler's class name has
 * no entry in the SpEL map, and transformed clones when entries match. Each SpEL test uses an
 * anonymous subclass ({}) so its handler has a class name of its own to key the config.
 */
package com.galnovia.event.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.galnovia.event.consumer.config.EventClientConfiguration;
import com.galnovia.event.consumer.config.SpelGrayPolicyConfig;
import com.galnovia.event.event.Event;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * The gray policies, as BaseEventHandler.execute applies them.
 */
public class GrayPolicyTest {
    private final EventClientConfiguration config = new EventClientConfiguration();
    private final TestConsumer consumer = new TestConsumer();
    private final SpelGrayPolicyController spel = new SpelGrayPolicyController();

    @Before
    public void setUp() {
        // Handlers here have no HandlerConfig of their own, so this default decides whether they
        // are active.
        config.setDefaultHandlerActive(true);
        // Starts each test with no SpEL gray config for any handler; tests that need one replace
        // the whole map.
        config.setSpelGrayConfig(new HashMap<>());
        // The controller's fields are assigned directly, since the test is in the same package.
        spel.clientConfiguration = config;
        spel.expressionParser = new SpelExpressionParser();
    }

    @After
    public void tearDown() {
        config.setDefaultHandlerActive(false);
        // Each test instance builds its own TestConsumer with a two-thread pool, which is shut
        // down here.
        consumer.shutdownGracefully();
    }

    @Test
    public void disablePolicyNeverGraysAndKeepsTheEvent() {
        DisableEventGrayPolicyController disable = new DisableEventGrayPolicyController();
        TestHandler handler = new TestHandler(consumer, config, disable, e -> { });
        Event event = event();

        assertFalse(disable.triggerGray(event, handler));
        // transformEvents is expected to return a one-element list holding the event itself.
        assertEquals(Collections.singletonList(event), disable.transformEvents(event, handler));
    }

    @Test
    public void spelPolicyWithoutConfigHandlesTheOriginalEvent() throws Exception {
        TestHandler handler = new TestHandler(consumer, config, spel, e -> { }) {};
        Event event = event();

        handler.execute(Collections.emptyList(), event);
        assertEquals(1, handler.handled.size());
        // assertSame shows the handler got the original object, not a clone.
        assertSame(event, handler.handled.get(0));
    }

    @Test
    public void spelPolicyHandlesTransformedCopiesOfMatchingConfigs() throws Exception {
        TestHandler handler = new TestHandler(consumer, config, spel, e -> { }) {};
        SpelGrayPolicyConfig gray = new SpelGrayPolicyConfig();
        gray.setTrigger(true);
        // Against the test event (name TEST, customerID 5), the first and third triggers match and
        // the second does not, since 5 < 0 is false.
        gray.setTransformConfig(Arrays.asList(transform("eventName == 'TEST'", "orderID = 7"),
                transform("customerID < 0", "orderID = 8"),
                transform("customerID > 0", "orderID = 9")));
        config.setSpelGrayConfig(Map.of(handler.getClass().getName(), gray));
        Event event = event();

        // transformMultiple unset: every matching config gives a copy; the original is not handled
        handler.execute(Collections.emptyList(), event);
        // Copies come out in config order, 7 then 9; the original keeps orderID 1 because the
        // transforms act on clones.
        assertEquals(Arrays.asList(7L, 9L), orderIDs(handler.handled));
        assertEquals(1L, event.getOrderID());

        handler.handled.clear();
        // With transformMultiple false, only the first matching config applies, so a single copy
        // with orderID 7 is handled.
        gray.setTransformMultiple(false);
        handler.execute(Collections.emptyList(), event);
        assertEquals(Collections.singletonList(7L), orderIDs(handler.handled));
    }

    @Test
    public void spelTransformAddsParametersToTheCopyOnly() throws Exception {
        TestHandler handler = new TestHandler(consumer, config, spel, e -> { }) {};
        SpelGrayPolicyConfig gray = new SpelGrayPolicyConfig();
        gray.setTrigger(true);
        gray.setTransformConfig(Collections.singletonList(transform("eventName == 'TEST'", "addParameter('gray', 1)")));
        config.setSpelGrayConfig(Map.of(handler.getClass().getName(), gray));
        Event event = event();

        handler.execute(Collections.emptyList(), event);
        assertEquals(Map.of("gray", 1), handler.handled.get(0).getData().get("parameter"));
        // The original's parameter map stays empty, so addParameter changed only the copy.
        assertEquals(Collections.emptyMap(), event.getData().get("parameter"));
    }

    private static SpelGrayPolicyConfig.SpelTransformConfig transform(String trigger, String transform) {
        SpelGrayPolicyConfig.SpelTransformConfig config = new SpelGrayPolicyConfig.SpelTransformConfig();
        config.setTriggerSpel(trigger);
        config.setTransformSpel(transform);
        return config;
    }

    private static List<Long> orderIDs(List<Event> events) {
        return events.stream().map(Event::getOrderID).collect(Collectors.toList());
    }

    /**
     * orderID 1 differs from every transform result, and customerID 5 makes "customerID > 0" true
     * and "customerID < 0" false.
     */
    private static Event event() {
        Event event = new Event(Event.EventName.TEST, Event.EventType.NOTIFY);
        event.setOrderID(1);
        event.setCustomerID(5);
        return event;
    }
}
