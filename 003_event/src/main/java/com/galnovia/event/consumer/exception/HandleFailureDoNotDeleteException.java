/*
 * Unchecked handling failure; getMessage returns only the stored message, which is null for the
 * no-argument constructor.
 */
package com.galnovia.event.consumer.exception;

public class HandleFailureDoNotDeleteException extends HandleRuntimeException {
    private String message;

    public HandleFailureDoNotDeleteException() {
    }

    public HandleFailureDoNotDeleteException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
