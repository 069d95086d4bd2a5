/*
 * Persistent record of one file import run. It is created from a FileReaderContext with the file
 * name, admin and expected row count, and starts in CREATE status. Callers bump successCount once
 * per imported row and then call judgeSuccess to set the final status.
 */
package com.galnovia.account.domain.file;

import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.file.FileReaderContext;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * DynamicInsert and DynamicUpdate make Hibernate write only non-null columns on insert and only
 * changed columns on update.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "t_file_import_task")
public class FileImportTask extends BaseEntity {

    private Long adminId;

    private String fileName;

    private Long totalCount = 0L;

    private Long successCount = 0L;

    @Enumerated(EnumType.STRING)
    private Status status;

    @Enumerated(EnumType.STRING)
    private Type type;


    public FileImportTask(FileReaderContext context, Type type) {
        setAdminId(context.getAdminId());
        setFileName(context.getFileName());
        setTotalCount(context.getTotalCount());
        setType(type);
        setStatus(Status.CREATE);
    }

    public void increaseSuccessCount() {
        this.successCount = this.successCount + 1;
    }

    public void judgeSuccess() {
        // Long.equals compares values, so a totalCount of 5 with a successCount of 5 gives
        // SUCCESS, while 3 of 5 or 0 of 5 gives PART_SUCCESS; a null totalCount throws
        // NullPointerException.
        if(totalCount.equals(successCount)) {
            status = Status.SUCCESS;
        } else {
            status = Status.PART_SUCCESS;
        }
    }

    public void setAdminId(final Long adminId) {
        this.adminId = adminId;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setTotalCount(final Long totalCount) {
        this.totalCount = totalCount;
    }

    public void setSuccessCount(final Long successCount) {
        this.successCount = successCount;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    public Long getAdminId() {
        return adminId;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public Long getSuccessCount() {
        return successCount;
    }

    public Status getStatus() {
        return status;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        CREDIT_BALANCE_CHANGE;
    }

    /**
     * No-argument constructor that JPA uses to instantiate entities when loading rows.
     */
    public FileImportTask() {
    }

    /**
     * Package-private, so code outside this package can read a Status through getStatus but cannot
     * name the type.
     */
    enum Status {
        SUCCESS,
        CREATE,
        PART_SUCCESS;
    }
}
