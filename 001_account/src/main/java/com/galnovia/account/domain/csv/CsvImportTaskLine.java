/*
 * Records the outcome of one CSV row within an import task. It holds the owning task id, the row's
 * line number, and its raw and JSON forms. Calling approve() or reject(reason) sets its final
 * status. The importer base builds a line only once the row's fate is known, calls exactly one of
 * these methods, and then saves it.
 */
package com.galnovia.account.domain.csv;

import com.galnovia.account.api.enums.CsvImportTaskLineStatus;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.csv.context.CreateCsvImportTaskLineContext;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CSV任务所包含的每一行文件数据
 */
@Entity
@Table(name = "t_csv_import_task_line")
@Getter
@Setter
@NoArgsConstructor
public class CsvImportTaskLine extends BaseEntity {

    private static final Logger log = LoggerFactory.getLogger(CsvImportTaskLine.class);

    /**
     * CSV导入任务ID
     */
    private Long csvImportTaskId;

    /**
     * 行号 (第几行)
     */
    private Long lineNumber;

    /**
     * 行原始数据
     */
    private String lineRawData;

    /**
     * 行数据转换成JSON后的数据
     */
    private String lineJsonData;

    /**
     * 任务的行状态
     */
    @Enumerated(EnumType.STRING)
    private CsvImportTaskLineStatus status;

    /**
     * 被拒绝的原因
     */
    private String rejectedReason;

    /**
     * 构造函数
     */
    public CsvImportTaskLine(CreateCsvImportTaskLineContext context) {
        this.id = null;
        this.csvImportTaskId = context.getCsvImportTaskId();
        this.lineNumber = context.getLineNumber();
        this.lineRawData = context.getLineRawData();
        this.lineJsonData = context.getLineJsonData();
        // The status stays null until approve() or reject() is called, so a line saved without
        // either has no status.
        this.status = null;
        this.rejectedReason = null;
        this.createTime = LocalDateTime.now();
        this.updateTime = LocalDateTime.now();
    }

    /**
     * 标记为“已导入”状态
     * @return this
     */
    public CsvImportTaskLine approve() {
        // Approving leaves rejectedReason as it was, which is null for a freshly built line.
        this.status = CsvImportTaskLineStatus.APPROVED;
        this.updateTime = LocalDateTime.now();
        return this;
    }

    /**
     * 标记为“导入失败”状态
     * @param rejectedReason 拒绝原因
     * @return this
     */
    public CsvImportTaskLine reject(String rejectedReason) {
        this.status = CsvImportTaskLineStatus.REJECTED;
        // The reason may be null: the importer passes the exception's message, which is null for
        // exceptions created without one.
        this.rejectedReason = rejectedReason;
        this.updateTime = LocalDateTime.now();
        return this;
    }

}
