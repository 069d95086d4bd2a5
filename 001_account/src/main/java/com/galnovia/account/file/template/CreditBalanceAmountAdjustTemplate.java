/*
 * Carries one row of a credit-balance adjustment file, with columns 0 to 2 bound by
 * @FileColumnMapField to the customer, the old credit amount and the new credit amount, all kept
 * as strings. Row number, operator id, status and error text come from FileDataTemplate.
 */
package com.galnovia.account.file.template;

import com.galnovia.account.file.annotation.FileColumnMapField;

/**
 * The fields have no access modifier, so other classes in this package can read them directly as
 * well as through the getters.
 */
public class CreditBalanceAmountAdjustTemplate extends FileDataTemplate {

    /***
     * 客户号
     */
    @FileColumnMapField(index = 0)
    String customerId;

    /***
     * 调整的原授信
     */
    @FileColumnMapField(index = 1)
    String oldCreditAmount;

    /***
     * 调整后的授信
     */
    @FileColumnMapField(index = 2)
    String newCreditAmount;

    public String getCustomerId() {
        return customerId;
    }

    public String getOldCreditAmount() {
        return oldCreditAmount;
    }

    public String getNewCreditAmount() {
        return newCreditAmount;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setOldCreditAmount(String oldCreditAmount) {
        this.oldCreditAmount = oldCreditAmount;
    }

    public void setNewCreditAmount(String newCreditAmount) {
        this.newCreditAmount = newCreditAmount;
    }
}
