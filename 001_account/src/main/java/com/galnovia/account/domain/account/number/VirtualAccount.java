/*
 * Stores in t_virtual_account the virtual account number a customer uses to repay through a given
 * bank, tagged with a payment channel. VirtualAccountRpt looks these up by customer.
 */
package com.galnovia.account.domain.account.number;

import com.galnovia.account.api.type.RepaymentBank;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.protoss.api.type.ChannelType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "t_virtual_account")
@DynamicInsert
@DynamicUpdate
public class VirtualAccount extends BaseEntity {

    /**
     * The bank code is stored as its enum name, so renaming a RepaymentBank constant would stop
     * existing rows from loading.
     */
    @Enumerated(EnumType.STRING)
    private RepaymentBank bankCode;
    /**
     * Unlike bankCode, this is a plain string; the constructor fills it with the name of
     * ChannelType.INSTAMONEY.
     */
    private String channelType;
    //用户编码
    private String customerId;
    //还款虚拟账号
    private String accountNumber;

    /**
     * Every account built here gets the INSTAMONEY channel, and any other channel has to be set
     * afterwards through setChannelType.
     */
    public VirtualAccount(String customerId, RepaymentBank bank, String accountNumber) {
        this.bankCode = bank;
        this.customerId = customerId;
        this.accountNumber = accountNumber;
        this.channelType = ChannelType.INSTAMONEY.name();
    }

    public void setBankCode(final RepaymentBank bankCode) {
        this.bankCode = bankCode;
    }

    public void setChannelType(final String channelType) {
        this.channelType = channelType;
    }

    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    public void setAccountNumber(final String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public RepaymentBank getBankCode() {
        return bankCode;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * No-argument constructor that JPA needs to load rows.
     */
    public VirtualAccount() {}

}
