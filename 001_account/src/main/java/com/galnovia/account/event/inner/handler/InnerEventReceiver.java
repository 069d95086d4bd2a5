/*
 * Listens for InnerEvent objects published as Spring application events. It passes each event to
 * every registered handler whose name matches, in registration order.
 */
package com.galnovia.account.event.inner.handler;

import com.galnovia.account.event.inner.BaseInnerEventHandler;
import com.galnovia.account.event.inner.InnerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class InnerEventReceiver {
    private static final Logger log = LoggerFactory.getLogger(InnerEventReceiver.class);

    /**
     * Filled by the BaseInnerEventHandler constructors, and never cleared.
     */
    static List<BaseInnerEventHandler> handlers = new ArrayList<>();

    /**
     * When async support is enabled, the publisher does not wait for the handlers to finish.
     */
    @Async
    @EventListener
    public void receiveEvent(InnerEvent event) {
        handlers.forEach(handler -> {
            // Each handler gets its own try block, so an exception from one is logged and the
            // remaining handlers still run.
            try {
                if (Objects.equals(event.getEventName(), handler.getEventName())) {
                    handler.handle(event);
                }
            } catch (Exception e) {
                log.error("handle event error handler name: {}, event: {}", handler.getClass().getName(), event.getEventName(), e);
            }
        });
    }

    public static void register(BaseInnerEventHandler handler) {
        handlers.add(handler);
    }
}
