/*
 * Two reasons an adjustment token can stop being valid: used or expired.
 */
package com.galnovia.account.api.enums;

public enum CreditBalanceAdjustTokenInvalidType {
    USED, EXPIRED
}
