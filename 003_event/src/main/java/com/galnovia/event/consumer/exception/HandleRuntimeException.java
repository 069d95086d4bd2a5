/*
 * Unchecked base for the handling-failure exceptions; it carries no state of its own.
 */
package com.galnovia.event.consumer.exception;

public class HandleRuntimeException extends RuntimeException {

}
