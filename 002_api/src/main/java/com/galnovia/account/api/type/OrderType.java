package com.galnovia.account.api.type;

/**
 * 订单类型
 *
 */
public enum OrderType {

    /** 正常账单 */
    NORMAL,

    /** 最低还款账单 */
    MIN_REPAY,

    //账单的最小还款利息
    MIN_REPAY_INTEREST

}
