/*
 * Holds the string names that mark inner events. InnerEventReceiver routes an event by comparing
 * its name with each handler's getEventName using Objects.equals.
 */
package com.galnovia.account.event.inner;

/**
 * 系统内部事件通知
 */
public class InnerEventName {

    /**
     * Published when a bill is fully repaid and handled by BillRealPaidOffHandler.
     */
    public static String BILL_PAID_OFF = "BILL_PAID_OFF";

    /**
     * 账单出账事件
     */
    public static String CREDINEX_BILL_OUT = "CREDINEX_BILL_OUT";

    /**
     * 账单计息结束
     */
    public static String BILL_DAILY_INTEREST_FINISH = "BILL_DAILY_INTEREST_FINISH";

    public static String CREDINEX_REPAYMENT = "CREDINEX_REPAYMENT";

    public static String CREDINEX_BILL_OVERDUE = "CREDINEX_BILL_OVERDUE";

    public static String QUERY_ACCOUNT_OVERVIEW = "QUERY_ACCOUNT_OVERVIEW";

    public static String CREDIT_BALANCE_ADJUSTMENT_FINISHED = "CREDIT_BALANCE_ADJUSTMENT_FINISHED";
}
