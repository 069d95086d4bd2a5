package com.galnovia.account.event.inner;

/**
 * 内部事件: published with EventPublisher and dispatched by InnerEventReceiver to the handlers
 * whose event name matches. A plain object, because the generic getSource cannot override
 * EventObject.getSource.
 */
public class InnerEvent {

    /**
     * Both fields are final, so an event does not change after it is published.
     */
    private final String eventName;

    private final Object source;

    public InnerEvent(String eventName, Object source) {
        this.eventName = eventName;
        this.source = source;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Returns the source as the type the caller assigns it to; a different type fails with a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T getSource() {
        // The cast is unchecked here, so the ClassCastException is thrown at the caller's
        // assignment, not in this method.
        return (T) source;
    }
}
