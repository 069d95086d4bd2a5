/*
 * Per-line outcome of a CSV import: approved or rejected.
 */
package com.galnovia.account.api.enums;

public enum CsvImportTaskLineStatus {
    //有效数据，审核通过
    APPROVED,
    //无效数据，不需要模型计算的数据，以前端返回状态为准
    REJECTED
}
