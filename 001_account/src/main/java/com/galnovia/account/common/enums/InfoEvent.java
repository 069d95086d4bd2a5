/*
 * Single-constant enum naming an informational event type.
 */
package com.galnovia.account.common.enums;

public enum InfoEvent {
    CREDINEX_PAY_NOTIFY,
}
