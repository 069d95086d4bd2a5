/*
 * Kinds of CSV import task; credit balance amount adjustment is the only one.
 */
package com.galnovia.account.api.enums;

public enum CsvImportTaskType {
    CREDIT_BALANCE_AMOUNT_ADJUSTMENT
}
