package com.galnovia.event.sender;

import com.galnovia.event.event.EventBase;

/**
 * Event sender
 * <p>
 *
 */
public interface EventSender<T extends EventBase<T>> {

    /**
     * Publishes the event to the destination identified by arn; callbacks report the outcome.
     */
    void sendEvent(T event, String arn);

    void sendFailedCallback(T event, Exception ex);

    void sendSuccessCallback(T event);
}
