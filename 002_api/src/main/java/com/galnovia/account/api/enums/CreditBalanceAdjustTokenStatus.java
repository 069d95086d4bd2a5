/*
 * Status of an adjustment token, with exactly two states: valid or invalid.
 */
package com.galnovia.account.api.enums;

public enum CreditBalanceAdjustTokenStatus {
    VALID,
    INVALID
}
