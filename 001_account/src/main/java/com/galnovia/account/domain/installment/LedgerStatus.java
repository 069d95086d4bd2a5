package com.galnovia.account.domain.installment;

/**
 *   账本的状态，已记账，未记账
 */
public enum LedgerStatus {

    /**
     * Only these two states exist; anything not yet booked is WAIT_BOOK.
     */
    WAIT_BOOK, // 等待记账
    BOOKED // 已记账
}
