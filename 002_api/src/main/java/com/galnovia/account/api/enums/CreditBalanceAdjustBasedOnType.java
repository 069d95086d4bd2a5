/*
 * Two constants naming the basis of a credit balance adjustment: the first or the latest line
 * amount.
 */
package com.galnovia.account.api.enums;

public enum CreditBalanceAdjustBasedOnType {
    //借款时风控审核结果为通过或者警告的前端传入的免息券金额
    FIRST_LINE_AMOUNT,
    //上次通过/警告的免息券金额
    LATEST_LINE_AMOUNT
}
