package com.galnovia.account.domain.log;

/**
 * Persisted by name in SystemOperatorLog.type, so constant names must stay stable.
 */
public enum Type {

    //余额修改
    BALANCE_AMOUNT,

    //修改手机号
    MODIFY_PHONE,

    //止付或启用
    ACCOUNT_STATUS
}
