/*
 * Checked handling failure marking a timeout; it adds nothing to HandleException.
 */
package com.galnovia.event.consumer.exception;

public class HandleTimeoutException extends HandleException {
}
