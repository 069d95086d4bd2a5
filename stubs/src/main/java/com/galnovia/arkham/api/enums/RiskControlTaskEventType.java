// Stand-in for com.galnovia.arkham.api (the API jar of the risk-control service "arkham"): events that start a risk-control task.
package com.galnovia.arkham.api.enums;

public enum RiskControlTaskEventType {
    OPEN_ACCOUNT,
    BILL_PAIDOFF,
    QUERY_ACCOUNT_OVERVIEW,
    BEFORE_PAY,
    AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT
}
