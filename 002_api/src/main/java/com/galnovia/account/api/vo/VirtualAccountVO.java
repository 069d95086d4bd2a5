/*
 * Pairs an account number with the RepaymentBank it belongs to, as a plain value object built
 * through the two-argument constructor and changed through setters.
 */
package com.galnovia.account.api.vo;

import com.galnovia.account.api.dto.BaseDTO;
import com.galnovia.account.api.type.RepaymentBank;

public class VirtualAccountVO extends BaseDTO {
    private RepaymentBank bankCode;
    private String accountNumber;

    /**
     * The account number comes first and the bank second, the reverse of the field order.
     */
    public VirtualAccountVO(String accountNumber, RepaymentBank bankCode) {
        this.accountNumber = accountNumber;
        this.bankCode = bankCode;
    }

    public void setBankCode(RepaymentBank bankCode) {
        this.bankCode = bankCode;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public RepaymentBank getBankCode() {
        return bankCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
