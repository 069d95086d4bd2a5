package com.galnovia.account.exception;

/**
 * Business level exception that callers may treat as ignorable.
 */
public class IgnorableException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to catch it.
     */
    public IgnorableException(String message) {
        super(message);
    }
}
