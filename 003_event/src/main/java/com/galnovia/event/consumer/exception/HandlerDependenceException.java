package com.galnovia.event.consumer.exception;

import java.util.Set;

/**
 * handler depended on handlers do not success or were deleted.
 */
public class HandlerDependenceException extends HandleException {
    /**
     * Names of handlers this one depends on that did not succeed; may be null with the no-arg
     * constructor.
     */
    private Set<String> missingHandler;
    public HandlerDependenceException(Set<String> missingHandler) {
        this.missingHandler = missingHandler;
    }
    @Override
    public String getMessage() {
        return "missing dependence handles: " + missingHandler;
    }

    public HandlerDependenceException() {
    }
}
