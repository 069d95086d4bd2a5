/*
 * Gray policy that never diverts an event: triggerGray always returns false, so a handler using it
 * calls handle on the event directly. transformEvents just wraps the unchanged event in a
 * one-element list.
 */
package com.galnovia.event.consumer;

import com.galnovia.event.event.EventBase;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Gray switch policy that never triggers gray.
 */
@Component
public class DisableEventGrayPolicyController implements EventGrayPolicyController {
    @Override
    public <T extends EventBase<T>> boolean triggerGray(T event,EventHandler<T> handler){
        return false;
    }

    @Override
    public <T extends EventBase<T>> List<T> transformEvents(T event, EventHandler<T> handler) {
        return Collections.singletonList(event);
    }
}
