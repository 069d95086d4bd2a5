package com.galnovia.event.event;

/**
 * Common part of every event: its id and name. Subclasses give their own content and clone.
 *
 * @param <T> the event type itself
 */
public abstract class EventBase<T extends EventBase<T>> {

    /**
     * Protected so subclasses can copy the id and name in clone(). The self type T lets clone()
     * return the subclass without a cast.
     */
    protected String eventID;

    protected String eventName;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * @return the event as text
     */
    public abstract String content();

    /**
     * Copy used by the gray policy, which transforms the copy and leaves the original as is.
     *
     * @return a new event with the same values
     */
    @Override
    public abstract T clone();
}
