/*
 * Checked base exception for handling failures; it adds no message or state.
 */
package com.galnovia.event.consumer.exception;

public class HandleException extends Exception {
}
