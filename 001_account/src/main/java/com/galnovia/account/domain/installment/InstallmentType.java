/*
 * Kinds of installment record, written by name into InstallmentRecord.type.
 */
package com.galnovia.account.domain.installment;

/**
 *   写账本的类型，包括：最小还款
 */
public enum InstallmentType {

    /**
     * Used by InstallmentRecord.buildBillMinRepayLedger.
     */
    MIN_REPAY, // 最小还款
}
