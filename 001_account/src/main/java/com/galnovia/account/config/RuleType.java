/*
 * Names the rule groups used as keys of RuleProperties.idsConfigMap.
 */
package com.galnovia.account.config;

public enum RuleType {
    //最小还款规则
    MIN_REPAY_INSTALLMENT_RULE,
    //常规分期规则
    COMMON_INSTALLMENT_RULE,
    //支付前规则
    BEFORE_PAY_RULE;
}
