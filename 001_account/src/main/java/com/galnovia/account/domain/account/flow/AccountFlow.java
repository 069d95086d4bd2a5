/*
 * Records one movement on a customer's credit balance for a payment order as a row of
 * t_account_flow. Each row holds the order, customer and balance ids, a direction, the amounts of
 * this movement and a copy of the balance's totals. Outgoing records are built complete in one
 * constructor from the balance, the order and a pair of amounts. Incoming records start from a
 * liquidation context with only ids and the IN direction, and get their amounts later from
 * snapshotTopUp or snapshotRestore.
 */
package com.galnovia.account.domain.account.flow;

import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.liquidate.LiquidationContext;
import com.galnovia.common.redisson.Tuple2;
import com.galnovia.protoss.api.type.FlowSide;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

import static java.math.BigDecimal.ZERO;

/**
 * 信用额度的进出账流水
 */
@Table(name = "t_account_flow")
@Entity
@DynamicInsert
@DynamicUpdate
public class AccountFlow extends BaseEntity {
    /**
     * Stored as the enum constant's name, so renaming a FlowSide constant would stop existing rows
     * from loading.
     */
    @Enumerated(EnumType.STRING)
    private FlowSide direction;
    private Long orderId;
    private String customerId;
    private Long accountId;

    //出入金
    private BigDecimal perCreditedAmount = ZERO;
    //变动值两个，一个每单，一个累计
    private BigDecimal perDebtAmount = ZERO;
    /**
     * debtAmount, creditAmount and lineAmount copy the balance at the moment a constructor or
     * snapshot method runs, and later balance changes don't reach this row. Starting at ZERO keeps
     * these columns non-null in the dynamic insert when no snapshot is taken.
     */
    private BigDecimal debtAmount = ZERO;
    private BigDecimal creditAmount = ZERO;
    private BigDecimal lineAmount = ZERO;


    /**
     * Builds a complete OUT record: the pair's first value becomes the per-order debt change and
     * the second the per-order credited change.
     */
    public AccountFlow(CreditBalance creditBalance, PaymentOrder order , Tuple2<BigDecimal, BigDecimal> amount) {
        this.orderId = order.getId();
        this.accountId = creditBalance.getId();
        this.customerId = order.getCustomerId();
        this.perDebtAmount = amount.getFirst();
        this.perCreditedAmount = amount.getSecond();
        this.debtAmount = creditBalance.getDebtAmount();
        this.lineAmount = creditBalance.getLineAmount();
        this.creditAmount = creditBalance.getCreditAmount();
        this.direction = FlowSide.OUT;
    }

    /**
     * Builds an IN record with ids only; all five amounts stay ZERO until a snapshot method is
     * called.
     */
    public AccountFlow(LiquidationContext context) {
        this.orderId = context.getOrder().getId();
        this.accountId = context.getCreditBalance().getId();
        this.customerId = context.getOrder().getCustomerId();
        this.direction = FlowSide.IN;
    }

    /**
     * Puts the overpayment in the per-order debt change and copies the balance totals, leaving
     * perCreditedAmount unchanged.
     */
    public void snapshotTopUp(CreditBalance creditBalance, BigDecimal overpaymentAmount) {
        this.perDebtAmount = overpaymentAmount;
        this.debtAmount = creditBalance.getDebtAmount();
        this.lineAmount = creditBalance.getLineAmount();
        this.creditAmount = creditBalance.getCreditAmount();
    }

    /**
     * Counterpart of snapshotTopUp: puts the cleared amount in perCreditedAmount and leaves
     * perDebtAmount unchanged.
     */
    public void snapshotRestore(CreditBalance creditBalance, BigDecimal totalClearCreditedAmount) {
        this.perCreditedAmount = totalClearCreditedAmount;
        this.lineAmount = creditBalance.getLineAmount();
        this.creditAmount = creditBalance.getCreditAmount();
        this.debtAmount = creditBalance.getDebtAmount();
    }

    /**
     * No-argument constructor that JPA uses to build instances when loading rows.
     */
    public AccountFlow() {}

    public void setDirection(final FlowSide direction) {
        this.direction = direction;
    }

    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    public void setAccountId(final Long accountId) {
        this.accountId = accountId;
    }

    public void setPerCreditedAmount(final BigDecimal perCreditedAmount) {
        this.perCreditedAmount = perCreditedAmount;
    }

    public void setPerDebtAmount(final BigDecimal perDebtAmount) {
        this.perDebtAmount = perDebtAmount;
    }

    public void setDebtAmount(final BigDecimal debtAmount) {
        this.debtAmount = debtAmount;
    }

    public void setCreditAmount(final BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setLineAmount(final BigDecimal lineAmount) {
        this.lineAmount = lineAmount;
    }

    public FlowSide getDirection() {
        return direction;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public BigDecimal getPerCreditedAmount() {
        return perCreditedAmount;
    }

    public BigDecimal getPerDebtAmount() {
        return perDebtAmount;
    }

    public BigDecimal getDebtAmount() {
        return debtAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public BigDecimal getLineAmount() {
        return lineAmount;
    }
}
