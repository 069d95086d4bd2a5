/*
 * Request body that names a customer and a RepaymentBank; javax.validation rejects a blank
 * customerId or a null bankCode, but only when a validator is run on the object.
 */
package com.galnovia.account.api.request;

import com.galnovia.account.api.type.RepaymentBank;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

public class CreateUserVaRequest  {

    /**
     * 授信中心传过来的用户号
     */
    @NotBlank(message = "customerId is null")
    private String customerId;

    /**
     * 银行代码
     */
    @NotNull(message = "bankCode is null")
    private RepaymentBank bankCode;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * The field is typed as RepaymentBank, so it can only hold one of that enum's constants, BNI
     * or MANDIRI, or null, which the NotNull check catches.
     */
    public void setBankCode(RepaymentBank bankCode) {
        this.bankCode = bankCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public RepaymentBank getBankCode() {
        return bankCode;
    }
}
