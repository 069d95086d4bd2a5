/*
 * Risk-control task lifecycle states, named the same as the three CSV import task states.
 */
package com.galnovia.account.api.enums;

public enum RiskControlTaskStatus {
    SUBMITTED, PROCESSING, FINISHED
}
