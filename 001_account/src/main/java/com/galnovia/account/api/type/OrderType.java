package com.galnovia.account.api.type;

public enum OrderType {
    //账单的普通还款
    NORMAL,
    //账单的最小还款本金
    MIN_REPAY,
    //账单的最小还款利息
    MIN_REPAY_INTEREST
}
