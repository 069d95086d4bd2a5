/*
 * A JPA entity for one requested credit line change, built from an imported file row and its
 * import task. A new record starts as a PENDING batch record, and valid() at once moves malformed
 * rows to FAILURE. compareBalanceAmount then checks the row against the customer's current
 * CreditBalance. Each failed check only marks the record and adds to message, and the target
 * amount is returned either way, so callers must read isPending() or isValid() afterwards to learn
 * the outcome.
 */
package com.galnovia.account.domain.record;

import com.google.common.base.Joiner;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.file.FileImportTask;
import com.galnovia.account.file.template.CreditAmountChangeTemplate;
import com.galnovia.account.utils.AmountUtils;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "t_credit_balance_change_record")
public class CreditBalanceChangeRecord extends BaseEntity {

    private Long adminId;
    private Long fileId;
    private String changeId;
    private String customerId;
    private String originalCreditAmount;
    private String targetCreditAmount;
    private String changeCreditAmount;
    @Enumerated(EnumType.STRING)
    private Status status;
    private String remark;
    /**
     * The empty default means that a record built with the no-arg constructor gets a clean reason
     * text from the first += in valid(), rather than one beginning with "null".
     */
    private String message = "";
    @Enumerated(EnumType.STRING)
    private Type type;

    public CreditBalanceChangeRecord(CreditAmountChangeTemplate template, FileImportTask task) {
        this.fileId = task.getId();
        this.adminId = template.getAdminId();
        this.changeId = template.getTransactionId();
        this.customerId = template.getCustomerId();
        this.changeCreditAmount = template.getChangeCreditAmount();
        this.targetCreditAmount = template.getTargetCreditAmount();
        this.originalCreditAmount = template.getOriginalCreditAmount();
        this.remark = template.getRemark();
        this.status = Status.PENDING;
        this.type = Type.BATCH;
        // A null template message keeps the "" default, so valid() appends to an empty text.
        this.message = StringUtils.defaultString(template.getMessage());
        // The result is ignored here, because the status field already holds the outcome for
        // callers to read.
        valid();
    }

    /**
     * Every check runs even after an earlier one fails, so the reasons add up: a row with a blank
     * customerId and a blank changeId ends with message " customerId is blank  changeId is blank
     * ". It also returns false when the status was already FAILURE before the call, and each
     * further call appends the same reasons again.
     */
    public boolean valid() {
        if (!AmountUtils.isNumeric(originalCreditAmount)
                || !AmountUtils.isNumeric(targetCreditAmount)
                || !AmountUtils.isNumeric(changeCreditAmount)) {
            this.status = Status.FAILURE;
            this.message += " amount is invalid ";
        }
        if (StringUtils.isBlank(customerId)) {
            this.status = Status.FAILURE;
            this.message += " customerId is blank ";
        }
        if (StringUtils.isBlank(changeId)) {
            this.status = Status.FAILURE;
            this.message += " changeId is blank ";
        }
        return this.status != Status.FAILURE;
    }

    public boolean isPending() {
        return this.status == Status.PENDING;
    }

    public void success() {
        this.status = Status.SUCCESS;
    }

    /**
     * Joins with a comma only when a message already exists: " amount is invalid " followed by
     * failure("x") gives " amount is invalid ,x", while an empty message just becomes "x".
     */
    public void failure(String message) {
        this.status = Status.FAILURE;
        if (StringUtils.isNotEmpty(this.message)) {
            this.message = Joiner.on(",").join(this.message, message);
        } else {
            this.message = message;
        }
    }

    /**
     * Tests the same condition as isPending().
     */
    public boolean isValid() {
        return this.status == Status.PENDING;
    }

    public boolean isSuccess() {
        return this.status == Status.SUCCESS;
    }

    /**
     * The amounts are parsed with new BigDecimal, which throws NumberFormatException on null or
     * unparsable text, so a record that failed valid() can throw here. Example: line amount 500,
     * original 500, change 200 and target 700 pass all four checks and return 700. A target of 500
     * fails both the second and third checks (500+200=700), and both reasons are joined into
     * message.
     */
    public BigDecimal compareBalanceAmount(CreditBalance balance) {
        if (!AmountUtils.eq(balance.getLineAmount(), new BigDecimal(this.originalCreditAmount))) {
            failure(" original amount is not eq balance line amount ");
        }
        // A target equal to the current line amount means the change would alter nothing.
        if (AmountUtils.eq(new BigDecimal(this.targetCreditAmount), balance.getLineAmount())) {
            failure(" current credit amount is eq target credit amount ");
        }
        BigDecimal newCreditAmount = balance.getLineAmount().add(new BigDecimal(this.changeCreditAmount));
        if (!AmountUtils.eq(newCreditAmount, new BigDecimal(this.targetCreditAmount))) {
            failure(" original amount add change amount is not eq target amount ");
        }
        BigDecimal target = new BigDecimal(targetCreditAmount);
        if (AmountUtils.lessThan(target, BigDecimal.ZERO)) {
            failure(" target credit amount is less than 0 ");
        }
        return target;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setChangeId(String changeId) {
        this.changeId = changeId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setOriginalCreditAmount(String originalCreditAmount) {
        this.originalCreditAmount = originalCreditAmount;
    }

    public void setTargetCreditAmount(String targetCreditAmount) {
        this.targetCreditAmount = targetCreditAmount;
    }

    public void setChangeCreditAmount(String changeCreditAmount) {
        this.changeCreditAmount = changeCreditAmount;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Long getAdminId() {
        return adminId;
    }

    public Long getFileId() {
        return fileId;
    }

    public String getChangeId() {
        return changeId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getOriginalCreditAmount() {
        return originalCreditAmount;
    }

    public String getTargetCreditAmount() {
        return targetCreditAmount;
    }

    public String getChangeCreditAmount() {
        return changeCreditAmount;
    }

    public Status getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getMessage() {
        return message;
    }

    public Type getType() {
        return type;
    }

    /**
     * Used by JPA. Status starts null here, so isPending() is false until one is set.
     */
    public CreditBalanceChangeRecord() {}

    /**
     * Stored by constant name because of EnumType.STRING, so renaming a constant leaves existing
     * rows unreadable.
     */
    public enum Status {
        SUCCESS, PENDING, FAILURE
    }

    enum Type {
        BATCH, SINGLE
    }

}
