/*
 * Five kinds of risk-control task, named for before, during and after a loan.
 */
package com.galnovia.account.api.enums;

public enum RiskControlTaskType {
    BEFORE_LOAN,
    BEFORE_LOAN_WITHOUT_PAYMENT,
    DURING_LOAN,
    DURING_LOAN_BEFORE_PAY,
    AFTER_LOAN
}
