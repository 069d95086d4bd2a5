package com.galnovia.event.consumer.config;

/**
 * Per-handler settings from event-client.handler-config, keyed by handler class name; a null value
 * means "use the DEFAULT_ value".
 */
public class HandlerConfig {
    /**
     * Order of handlers without a configured order; set from event-client.default-handler-order.
     */
    public static int DEFAULT_ORDER = Integer.MAX_VALUE;

    /**
     * Active flag of handlers without a configured one; set from event-client.default-handler-active.
     */
    public static boolean DEFAULT_ACTIVE = false;

    /**
     * Boxed so that an unset value, null, can be told apart from 0 or false and fall back to the
     * default.
     */
    private Integer order;

    private Boolean active;

    /**
     * Static, so the change applies to every handler in the JVM and stays until it is set again.
     */
    public static void setDefaultOrder(int order) {
        DEFAULT_ORDER = order;
    }

    public static void setDefaultActive(boolean active) {
        DEFAULT_ACTIVE = active;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
