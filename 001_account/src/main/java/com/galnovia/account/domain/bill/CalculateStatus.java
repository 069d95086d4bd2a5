/*
 * Names four calculation states: CREATE, ACTIVE, DOUBLE_CAPITAL and PAIDOFF.
 */
package com.galnovia.account.domain.bill;

public enum CalculateStatus {
        CREATE,
        ACTIVE,
        DOUBLE_CAPITAL,
        PAIDOFF
}
