/*
 * JPA entity for one row of t_installment_record, recording how a customer's bill is split into
 * principal, service fee, overdue fee and interest, plus a type and a period count. Callers obtain
 * an instance either through the type-taking constructor or the minimum-repayment factory, then
 * fill every amount through setters before saving it. @DynamicInsert and @DynamicUpdate make
 * Hibernate write only non-null columns on insert and only changed columns on update, so unset
 * amounts stay out of the SQL.
 */
package com.galnovia.account.domain.installment;

import com.galnovia.account.domain.base.BaseEntity;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *   参加分期以及最小还款的账单
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "t_installment_record")
public class InstallmentRecord extends BaseEntity {

    private static final Logger log = LoggerFactory.getLogger(InstallmentRecord.class);

    private String customerId; // 所属客户
    private Long billId; // 所属账单
    /**
     * Set on its own: nothing in this class checks it against the sum of the four component
     * amounts.
     */
    private BigDecimal totalAmount; // 总金额
    private BigDecimal creditedAmount; // 本金
    private BigDecimal serviceAmount; // 手续费
    private BigDecimal overdueAmount; // 逾期费
    private BigDecimal interestAmount; // 利息
    /**
     * Stored by constant name, so renaming an InstallmentType constant orphans existing rows.
     */
    @Enumerated(EnumType.STRING)
    private InstallmentType type; // 类型，最小还款
    /**
     * Period count; nothing here constrains its range.
     */
    private Integer count; // 期数


    /**
     * Only the type is fixed here; the customer, bill, amounts and count stay null until their
     * setters run.
     */
    public InstallmentRecord(InstallmentType ledgerType) {
        this.type = ledgerType;
    }

    /**
     * Shortcut that produces an empty record already typed as MIN_REPAY.
     */
    public static InstallmentRecord buildBillMinRepayLedger() {
        return new InstallmentRecord(InstallmentType.MIN_REPAY);
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setCreditedAmount(BigDecimal creditedAmount) {
        this.creditedAmount = creditedAmount;
    }

    public void setServiceAmount(BigDecimal serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setOverdueAmount(BigDecimal overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

    public void setInterestAmount(BigDecimal interestAmount) {
        this.interestAmount = interestAmount;
    }

    public void setType(InstallmentType type) {
        this.type = type;
    }

    public void setCount(Integer count) {
        this.count = count;
    }


    public String getCustomerId() {
        return customerId;
    }

    public Long getBillId() {
        return billId;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getCreditedAmount() {
        return creditedAmount;
    }

    public BigDecimal getServiceAmount() {
        return serviceAmount;
    }

    public BigDecimal getOverdueAmount() {
        return overdueAmount;
    }

    public BigDecimal getInterestAmount() {
        return interestAmount;
    }

    public InstallmentType getType() {
        return type;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * No-argument constructor that JPA needs to build instances when loading rows.
     */
    public InstallmentRecord() {
    }
}
