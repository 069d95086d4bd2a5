/*
 * Gives BaseEventHandler fixed answers: it takes the TEST event name, accepts every event, and
 * returns the consumer and gray policy it was built with.
 */
package com.galnovia.event.consumer;

import com.galnovia.event.consumer.config.EventClientConfiguration;
import com.galnovia.event.event.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Handler for tests: runs the given action and records the events it handled. Subclass it
 * anonymously to get a class name of its own for per-handler config.
 */
public class TestHandler extends BaseEventHandler<Event> {
    /**
     * Public and synchronized so tests can read what handler threads have added.
     */
    public final List<Event> handled = Collections.synchronizedList(new ArrayList<>());
    private final EventConsumer<Event> consumer;
    private final EventGrayPolicyController grayPolicy;
    private final Consumer<Event> action;

    public TestHandler(EventConsumer<Event> consumer, EventClientConfiguration config,
                       EventGrayPolicyController grayPolicy, Consumer<Event> action) {
        this.consumer = consumer;
        // Sets the inherited configuration field, where the per-handler config and defaults used
        // by the tests are set.
        this.eventClientConfiguration = config;
        this.grayPolicy = grayPolicy;
        this.action = action;
    }

    @Override
    protected void handle(Event event) {
        action.accept(event);
        // Recorded after the action, so an event whose action throws is not recorded.
        handled.add(event);
    }

    @Override
    public EventGrayPolicyController getGrayPolicy() {
        return grayPolicy;
    }

    @Override
    public EventConsumer<Event> getConsumer() {
        return consumer;
    }

    @Override
    public String getEventName() {
        return Event.EventName.TEST.name();
    }

    @Override
    public Set<Class<?>> getDependencies() {
        return null;
    }

    @Override
    public boolean needHandle(Event event) {
        return true;
    }
}
