/*
 * Base class for one parsed file row. It holds the row number, the operator id, a status and an
 * error message that grows as problems are reported. Subclasses add the column fields. missingData
 * is the one method with logic: it marks the row as DATA_MISSING and appends to the message.
 */
package com.galnovia.account.file.template;

import com.google.common.base.Joiner;

import org.apache.commons.lang3.StringUtils;

public class FileDataTemplate {
    /**
     * 数据行号
     */
    protected Long lineNumber;

    /***
     * 操作员id
     */
    protected Long adminId;

    /**
     * 数据状态
     */
    protected Status status;

    /**
     * 错误描述
     */
    protected String message = "";

    /***
     * 缺省必填数据
     * @param fieldName
     * @param message
     */
    public void missingData(String fieldName, String message) {
        // The status is null until this method or setStatus runs. Once this method is called, the
        // row stays DATA_MISSING.
        this.status = Status.DATA_MISSING;

        // Entries are joined as field=message, separated by commas. For example,
        // missingData("customerId","empty") and then missingData("amount","blank") produce
        // "customerId=empty,amount=blank". A null message left by setMessage counts as empty, so
        // the next entry starts fresh.
        if (StringUtils.isNotEmpty(this.message)) {
            this.message = Joiner.on(",").join(this.message, Joiner.on("=").join(fieldName, message));
        } else {
            this.message = Joiner.on("=").join(fieldName, message);
        }
    }

    public void setLineNumber(Long lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getLineNumber() {
        return lineNumber;
    }

    public Long getAdminId() {
        return adminId;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Status has package access, so code outside this package can call setStatus and getStatus but
     * cannot name the type.
     */
    enum Status {
        DATA_MISSING, SUCCESS
    }

}
