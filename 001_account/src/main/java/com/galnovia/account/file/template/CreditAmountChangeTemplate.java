/*
 * Carries one row of a credit-amount change file as text. Each private field is bound by
 * @FileColumnMapField to a zero-based column position, from 0 (transaction id) to 5 (remark).
 * Plain setters fill it and getters read it back. No field is parsed as a number here, so checking
 * and converting the three amounts happens elsewhere. The row number, operator id, status and
 * error text come from FileDataTemplate.
 */
package com.galnovia.account.file.template;

import com.galnovia.account.file.annotation.FileColumnMapField;

/**
 * The column indexes must stay unique and in step with the file layout; moving a field to a new
 * index changes which column fills it.
 */
public class CreditAmountChangeTemplate extends FileDataTemplate{

    /**
     * 交易id
     */
    @FileColumnMapField(index = 0)
    private String transactionId;

    /**
     * 客户id
     */
    @FileColumnMapField(index = 1)
    private String customerId;

    /**
     * 原授信金额
     */
    @FileColumnMapField(index = 2)
    private String originalCreditAmount;

    /**
     * 目标授信金额
     */
    @FileColumnMapField(index = 3)
    private String targetCreditAmount;

    /**
     * 变更授信金额
     */
    @FileColumnMapField(index = 4)
    private String changeCreditAmount;

    /**
     * 备注
     */
    @FileColumnMapField(index = 5)
    private String remark;

    /**
     * Setters do no trimming or checking, so an empty or null cell is stored as given.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Amount getters return the raw column text, for example "5000000", and never a parsed number.
     */
    public String getTransactionId() {
        return transactionId;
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

    public String getRemark() {
        return remark;
    }
}
