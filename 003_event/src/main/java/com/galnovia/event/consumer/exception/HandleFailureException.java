/*
 * Unchecked handling failure; getMessage returns only the stored message, which is null for the
 * no-argument constructor.
 */
package com.galnovia.event.consumer.exception;

/**
 * consumer exception
 */
public class HandleFailureException extends HandleRuntimeException {
    private String message;

    public HandleFailureException() {

    }

    public HandleFailureException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
