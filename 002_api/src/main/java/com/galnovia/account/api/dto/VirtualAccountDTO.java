/*
 * Pairs a required bank code with an account number for a virtual account, and offers an empty and
 * a two-argument constructor.
 */
package com.galnovia.account.api.dto;

import com.galnovia.account.api.type.PayBankCode;

import javax.validation.constraints.NotNull;

public class VirtualAccountDTO{

    /**
     * Only the bank code is validated, so accountNumber may be null or empty.
     */
    @NotNull(message = "bank code is null")
    private PayBankCode payBankCode;

    private String      accountNumber;

    public void setPayBankCode(PayBankCode payBankCode) {
        this.payBankCode = payBankCode;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public PayBankCode getPayBankCode() {
        return payBankCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }


    public VirtualAccountDTO() {
    }

        /**
         * Stores both values as given, with no check. The NotNull rule applies only when a
         * validator runs.
         */
        public VirtualAccountDTO(PayBankCode payBankCode, String accountNumber) {
        this.payBankCode = payBankCode;
        this.accountNumber = accountNumber;
    }
}
