/*
 * Lifecycle states of a CSV import task, from submitted through finished.
 */
package com.galnovia.account.api.enums;

public enum CsvImportTaskStatus {
    SUBMITTED, PROCESSING, FINISHED
}
