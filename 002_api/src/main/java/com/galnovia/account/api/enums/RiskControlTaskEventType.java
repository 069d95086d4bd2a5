/*
 * Risk-control task events; CreditBalanceAdjustEventType.from maps every one except BEFORE_PAY to
 * a same-named constant.
 */
package com.galnovia.account.api.enums;

public enum RiskControlTaskEventType {
    OPEN_ACCOUNT,
    BILL_PAIDOFF,
    QUERY_ACCOUNT_OVERVIEW,
    BEFORE_PAY,
    AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT
}
