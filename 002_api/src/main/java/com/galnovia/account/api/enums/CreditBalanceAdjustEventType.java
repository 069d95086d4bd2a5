/*
 * Kinds of credit balance adjustment event, plus a mapping from risk-control task events to the
 * constant with the same name.
 */
package com.galnovia.account.api.enums;

import java.util.Objects;

public enum CreditBalanceAdjustEventType {
    /**
     * Returned by from for any risk-control event that has no matching constant here.
     */
    UNKNOWN,
    OPEN_ACCOUNT,
    BILL_PAIDOFF,
    //还款之后的金额触发,初始化一下金额
    QUERY_ACCOUNT_OVERVIEW,
    //批量调整
    BATCH_MANUAL,
    AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT;

    /**
     * BEFORE_PAY has no counterpart, so it falls to the default and yields UNKNOWN, as would any
     * constant later added to RiskControlTaskEventType.
     */
    public static CreditBalanceAdjustEventType from(RiskControlTaskEventType eventType) {
        // This check runs only when assertions are enabled; otherwise a null reaches the switch,
        // and switching on a null enum throws NullPointerException.
        assert Objects.nonNull(eventType);
        CreditBalanceAdjustEventType returnEventType;
        switch (eventType) {
            case OPEN_ACCOUNT:
                returnEventType = OPEN_ACCOUNT;
                break;
            case BILL_PAIDOFF:
                returnEventType = BILL_PAIDOFF;
                break;
            case QUERY_ACCOUNT_OVERVIEW:
                returnEventType = QUERY_ACCOUNT_OVERVIEW;
                break;
            case AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT:
                returnEventType = AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT;
                break;
            default:
                returnEventType = UNKNOWN;
                break;
        }
        return returnEventType;
    }
}
