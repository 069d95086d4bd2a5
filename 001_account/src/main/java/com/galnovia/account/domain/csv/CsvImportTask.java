/*
 * Persists one CSV import run and its lifecycle. The constructor starts it in PROCESSING with no
 * finish time, and finish() moves it to FINISHED and stamps the end time. The importer base saves
 * the task right after construction and again after finish(), and it uses the id after that first
 * save for every line record.
 */
package com.galnovia.account.domain.csv;

import com.galnovia.account.api.enums.CsvImportTaskStatus;
import com.galnovia.account.api.enums.CsvImportTaskType;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.csv.context.CreateCsvImportTaskContext;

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
import org.springframework.util.Assert;

/**
 * CSV导入任务
 */
@Entity
@Table(name = "t_csv_import_task")
@Getter
@Setter
@NoArgsConstructor
public class CsvImportTask extends BaseEntity {

    private static final Logger log = LoggerFactory.getLogger(CsvImportTask.class);

    /**
     * CSV任务类型
     */
    @Enumerated(EnumType.STRING)
    private CsvImportTaskType type;

    /**
     * CSV任务名称 (文件名)
     */
    private String name;

    /**
     * CSV任务状态
     */
    @Enumerated(EnumType.STRING)
    private CsvImportTaskStatus status;

    /**
     * CSV任务结束时间
     */
    private LocalDateTime finishTime;

    /**
     * 导入CSV文件构造函数
     */
    public CsvImportTask(CreateCsvImportTaskContext context) {
        // The id starts null, and finish() rejects a task whose id is still null, so a task built
        // here must be saved before it can be finished.
        this.id = null;
        this.type = context.getType();
        this.name = context.getName();
        this.status = CsvImportTaskStatus.PROCESSING;
        this.finishTime = null;
        // The two timestamps read the clock separately, so they may differ slightly.
        this.createTime = LocalDateTime.now();
        this.updateTime = LocalDateTime.now();
    }

    /**
     * CSV任务结束
     */
    public CsvImportTask finish() {
        // Spring's Assert throws IllegalArgumentException with this message when the task has no
        // id yet.
        Assert.notNull(id, "id cannot be null");
        this.status = CsvImportTaskStatus.FINISHED;
        // The finish time and the update time come from separate clock reads.
        this.finishTime = LocalDateTime.now();
        this.updateTime = LocalDateTime.now();
        return this;
    }
}
