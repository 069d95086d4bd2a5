package com.galnovia.event.consumer;

import com.galnovia.event.event.EventBase;

import java.util.List;

/**
 * consumer
 * Gray switch policy.
 */
public interface EventGrayPolicyController {

    /**
     * The triggers gray method.
     */
    <T extends EventBase<T>> boolean triggerGray(T event, EventHandler<T> handler);

    /**
     * The transform gray event method.
     */
    <T extends EventBase<T>> List<T> transformEvents(T event, EventHandler<T> handler);
}
