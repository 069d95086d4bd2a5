/*
 * Builds Redis key names, mostly by joining a module prefix, fixed segments and an optional id
 * with colons. For example, getUserAccountLockKey("42") gives credinex-account:account:42. Each
 * method's fixed segments keep its keys apart from the others.
 */
package com.galnovia.account.utils;

import com.google.common.base.Joiner;

import java.util.Arrays;

public class RedisKey {

    public static final int LOCK_TIMEOUT = 15;

    private static final String module = "credinex-account";

    private static final String separator = ":";

    public static String getUserAccountLockKey(String userId) {
        return Joiner.on(separator).join(Arrays.asList(module, "account", userId));
    }

    /**
     * Long ids are joined through toString, so 7 gives credinex-account:bill:calculate:7. A null
     * id makes Guava's Joiner throw NullPointerException, here and in every other method that
     * takes an id.
     */
    public static String getBillCalculateLockKey(Long billId) {
        return Joiner.on(separator).join(Arrays.asList(module, "bill", "calculate", billId));
    }

    public static String getCreateAccountLockKey(String userId) {
        return Joiner.on(separator).join(Arrays.asList(module, "account", "create", userId));
    }

    public static String getBillInstallmentLockKey(Long billId) {
        return Joiner.on(separator).join(Arrays.asList(module, "bill", "installment", billId));
    }

    public static String getCustomerCreateBillKey(String customerId) {
        return Joiner.on(separator).join(Arrays.asList(module, "create", "bill", customerId));
    }

    /**
     * A single key for the whole service, written by AccountDateUtils.setNow and read by
     * AccountDateUtils.getNow.
     */
    public static String getTestDateKey() {
        return Joiner.on(separator).join(Arrays.asList(module, "test", "date"));
    }

    public static String getPaymentOrderEnterLockKey(String orderCode) {
        return Joiner.on(separator).join(Arrays.asList(module, "paymentOrder", orderCode));
    }

    /**
     * Returned as is, without the module prefix that every other key here gets.
     */
    public static String getDailyInterestQueueKey(){
        return "bill:daily:interest";
    }

    public static String getDailyInterestQueueLockKey() {
        // The colons inside the middle segment stay, giving
        // credinex-account:bill:daily:interest:lock.
        return Joiner.on(separator).join(Arrays.asList(module, "bill:daily:interest", "lock"));
    }

    public static String getDailyInterestCheckLockKey() {
        // Gives credinex-account:bill:daily:interest:check:lock, kept apart from the queue lock by
        // the check segment.
        return Joiner.on(separator).join(Arrays.asList(module, "bill:daily:interest:check", "lock"));
    }

    public static String getCustomerPayKey(String customerId) {
        return Joiner.on(separator).join(Arrays.asList(module, "pay", customerId));
    }

    public static String getPaymentOrderPayKey(Long orderId) {
        return Joiner.on(separator).join(Arrays.asList(module, "paymentOrder", "pay", orderId));
    }

    public static String getOrderCheckKey() {
        return Joiner.on(separator).join(Arrays.asList(module, "paymentOrder", "status", "check"));
    }

    public static String getConsumeEmailKey() {
        return Joiner.on(separator).join(Arrays.asList(module, "consume", "data", "email"));
    }

    public static String getRepaymentEmailKey() {
        return Joiner.on(separator).join(Arrays.asList(module, "repayment", "detail", "data", "email"));
    }

    public static String getUnFinishOrderKey() {
        return Joiner.on(separator).join(Arrays.asList(module, "unFinish", "order"));
    }

    public static String getRiskControlFreezeAccountKey() {
        return Joiner.on(separator).join(Arrays.asList(module, "riskControl", "freezeAccount"));
    }

    public static String getRiskControlSubmitOnAmountAdjustmentWithoutPaymentKey(Long nDaysBetween) {
        // The day count goes inside the last segment, so 30 gives
        // credinex-account:riskControl:amountAdjustmentWithoutPaymentIn30Days; a null count
        // becomes the text null there.
        return Joiner.on(separator).join(Arrays.asList(module, "riskControl", "amountAdjustmentWithoutPaymentIn"+nDaysBetween+"Days"));
    }
}
