/*
 * Re-registers consumers when a Spring Cloud refresh-scope refresh happens, by calling refresh on
 * each injected EventConsumer bean.
 */
package com.galnovia.event.consumer.config;

import com.galnovia.event.consumer.EventConsumer;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.scope.refresh.RefreshScopeRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class EventClientConfigListener {
    /**
     * Optional injection: the field stays null when no consumer bean exists, which
     * reRegisterHandler checks.
     */
    @Autowired(required = false)
    List<EventConsumer<?>> consumers;

    @Autowired
    EventClientConfiguration eventClientConfiguration;

    @EventListener
    public void handleEvent(RefreshScopeRefreshedEvent event) {
        reRegisterHandler();
    }

    public void reRegisterHandler() {
        if (null != consumers) {
            consumers.forEach(EventConsumer::refresh);
        }
    }
}
