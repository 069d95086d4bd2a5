/*
 * Enum of the four account states; declaration order gives them ordinals 0 to 3, from OPENING to
 * LOCK.
 */
package com.galnovia.account.api.type;

/**
 * 额度管理状态
 */
public enum AccountStatus  {

    /** 开户中，账户的默认状态，当前无可用信用额度，授信系统审批通过自动提额后，变更为：已激活状态 **/
    OPENING,

    /** 已激活状态，表示用户有可用额度，可以消费 **/
    ACTIVE,

    /** 已冻结，表示用户已冻结，不能消费，需人工处理，恢复已激活状态，才能重新使用 **/
    FREEZE,

    /** 已锁定，用户不能修改自己的信息 **/
    LOCK,
    /**
     * The trailing semicolon leaves room to add fields or methods after the constants.
     */
    ;
}
