/*
 * JPA entity for an installment amount that is due to be booked later, tied to an installment plan
 * and record. Once booked, bookOrderId and bookTime hold the result. setBusinessType also sets
 * direction, which isIn and isOut read, so the business type decides the flow side unless
 * setDirection is called later. makeInstallmentOrder turns an entry into a new, unsaved
 * PaymentOrder. PaymentOrderFutureRpt.updateBookOrderIdById marks an entry booked directly in the
 * database.
 */
package com.galnovia.account.domain.order;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.installment.LedgerStatus;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;
import com.galnovia.protoss.api.type.FlowSide;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@DynamicUpdate
@DynamicInsert
@Table(name = "t_payment_order_future")
public class PaymentOrderFuture extends BaseEntity {

    private static final Logger log = LoggerFactory.getLogger(PaymentOrderFuture.class);

    //客户号
    protected String customerId;

    //交易日期
    protected LocalDateTime transactionDate;

    //发生额
    protected BigDecimal amount;

    //分期计划id
    protected Long installmentPlanId;

    //分期记录id
    protected Long installmentRecordId;

    // 已入账的最终入账单的ID
    protected Long bookOrderId;

    //业务类型
    @Enumerated(EnumType.STRING)
    protected BusinessType businessType;

    //通道类型
    @Enumerated(EnumType.STRING)
    protected ChannelType channelType;

    //资金流向
    @Enumerated(EnumType.STRING)
    protected FlowSide direction;

    //状态
    @Enumerated(EnumType.STRING)
    protected LedgerStatus status;

    // 入账单类型
    @Enumerated(EnumType.STRING)
    protected OrderType orderType;

    // 入账日期
    protected LocalDate bookTime;


    /**
     * Overwrites direction with the business type's own direction each time it is called. To force
     * another side, call setDirection afterwards. A null businessType throws NullPointerException
     * here.
     */
    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
        this.direction = businessType.getDirection();
    }

    public boolean isRepayment() {
        return this.businessType == BusinessType.REPAYMENT;
    }

    /**
     * isIn and isOut both return false while direction is null, for example before any business
     * type is set.
     */
    public boolean isIn() {
        return this.direction == FlowSide.IN;
    }

    public boolean isOut() {
        return this.direction == FlowSide.OUT;
    }

    /**
     * Builds an unsaved PaymentOrder for this future entry. The record id goes into the business
     * id, the plan id into the transaction and original ids as text.
     */
    public PaymentOrder makeInstallmentOrder() {
        // Copies only the fields set below; transactionDate, channelType, status and bookTime are
        // not carried over, and the order is not saved here.
        PaymentOrder paymentOrder = new PaymentOrder();
        paymentOrder.setCustomerId(getCustomerId());
        paymentOrder.setAmount(getAmount());
        paymentOrder.setBusinessType(getBusinessType());
        // String.valueOf on the Long gives its digits as text, for example plan id 42 becomes
        // "42"; a null plan id becomes the text "null", not null. The same applies to originalId
        // two lines down.
        paymentOrder.setTransactionId(String.valueOf(getInstallmentPlanId()));
        // The record id, not the plan id, becomes the business id.
        paymentOrder.setBusinessId(getInstallmentRecordId());
        paymentOrder.setOriginalId(String.valueOf(getInstallmentPlanId()));
        paymentOrder.setOrderType(getOrderType());
        return paymentOrder;
    }

    /**
     * Used by JPA when loading rows; leaves all fields null, so direction stays null until set.
     */
    public PaymentOrderFuture() {
    }

    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    public void setTransactionDate(final LocalDateTime transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public void setInstallmentPlanId(final Long installmentPlanId) {
        this.installmentPlanId = installmentPlanId;
    }

    public void setInstallmentRecordId(final Long installmentRecordId) {
        this.installmentRecordId = installmentRecordId;
    }

    public void setBookOrderId(final Long bookOrderId) {
        this.bookOrderId = bookOrderId;
    }

    public void setChannelType(final ChannelType channelType) {
        this.channelType = channelType;
    }

    /**
     * Replaces the direction derived in setBusinessType; calling setBusinessType later resets it.
     */
    public void setDirection(final FlowSide direction) {
        this.direction = direction;
    }

    public void setStatus(final LedgerStatus status) {
        this.status = status;
    }

    public void setOrderType(final OrderType orderType) {
        this.orderType = orderType;
    }

    public void setBookTime(final LocalDate bookTime) {
        this.bookTime = bookTime;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public LocalDateTime getTransactionDate() {
        return this.transactionDate;
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    public Long getInstallmentPlanId() {
        return this.installmentPlanId;
    }

    public Long getInstallmentRecordId() {
        return this.installmentRecordId;
    }

    public Long getBookOrderId() {
        return this.bookOrderId;
    }

    public BusinessType getBusinessType() {
        return this.businessType;
    }

    public ChannelType getChannelType() {
        return this.channelType;
    }

    public FlowSide getDirection() {
        return this.direction;
    }

    public LedgerStatus getStatus() {
        return this.status;
    }

    public OrderType getOrderType() {
        return this.orderType;
    }

    public LocalDate getBookTime() {
        return this.bookTime;
    }
}
