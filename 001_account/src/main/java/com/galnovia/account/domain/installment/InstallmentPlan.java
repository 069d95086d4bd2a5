/*
 * JPA entity for one installment plan row of a customer's bill, holding its principal, service,
 * overdue and interest amounts, its period and its booking date. getTotalAmount sums the four
 * amounts. makePaymentOrderFuture turns the plan into a pending PaymentOrderFuture that carries
 * the plan's own id and record id for later booking.
 */
package com.galnovia.account.domain.installment;

import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.order.PaymentOrderFuture;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.time.LocalDate;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "t_installment_plan")
public class InstallmentPlan extends BaseEntity {

    private static final Logger log = LoggerFactory.getLogger(InstallmentPlan.class);

    private Long billId;

    private String customerId;

    private Long installmentRecordId;

    @Enumerated(EnumType.STRING)
    private InstallmentType type;

    /**
     * Stored as BigDecimal so amounts add without binary rounding; all four amount fields must be
     * set before getTotalAmount is called.
     */
    private BigDecimal principleAmount;

    private BigDecimal serviceAmount;

    private BigDecimal overdueAmount;

    private BigDecimal interestAmount;

    private Integer period;

    private LocalDate bookTime;

    /**
     * Returns a plan with every field null; callers must fill it through the setters before
     * calling getTotalAmount or makePaymentOrderFuture.
     */
    public static InstallmentPlan buildBillMinRepayLedger() {
        return new InstallmentPlan();
    }

    /**
     * 总金额
     */
    public BigDecimal getTotalAmount() {
        // BigDecimal.add keeps the larger scale, so a principal of 100.00, service of 5.00,
        // overdue of 0 and interest of 2.50 total 107.50; any null component throws
        // NullPointerException.
        return principleAmount.add(serviceAmount).add(overdueAmount).add(interestAmount);
    }

    /**
     * 生成一比待记账的交易未来订单
     */
    public PaymentOrderFuture makePaymentOrderFuture() {
        PaymentOrderFuture paymentOrderFuture = new PaymentOrderFuture();

        paymentOrderFuture.setCustomerId(getCustomerId());
        paymentOrderFuture.setBusinessType(BusinessType.INSTALLMENT_CONSUMPTION);
        paymentOrderFuture.setStatus(LedgerStatus.WAIT_BOOK);
        // Only the principal becomes the order amount; the service, overdue and interest amounts
        // are not carried over.
        paymentOrderFuture.setAmount(getPrincipleAmount());
        // The order points back to this plan through getId(); a plan that has no id yet yields an
        // order with a null installmentPlanId.
        paymentOrderFuture.setInstallmentPlanId(getId());
        paymentOrderFuture.setInstallmentRecordId(getInstallmentRecordId());
        paymentOrderFuture.setChannelType(ChannelType.MANUAL);
        // The order takes the plan's booking date unchanged.
        paymentOrderFuture.setBookTime(getBookTime());

        return paymentOrderFuture;
    }

    public void setBillId(final Long billId) {
        this.billId = billId;
    }

    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    public void setInstallmentRecordId(final Long installmentRecordId) {
        this.installmentRecordId = installmentRecordId;
    }

    public void setType(final InstallmentType type) {
        this.type = type;
    }

    public void setPrincipleAmount(final BigDecimal principleAmount) {
        this.principleAmount = principleAmount;
    }

    public void setServiceAmount(final BigDecimal serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setOverdueAmount(final BigDecimal overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

    public void setInterestAmount(final BigDecimal interestAmount) {
        this.interestAmount = interestAmount;
    }

    public void setPeriod(final Integer period) {
        this.period = period;
    }

    public void setBookTime(final LocalDate bookTime) {
        this.bookTime = bookTime;
    }

    public Long getBillId() {
        return billId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public Long getInstallmentRecordId() {
        return installmentRecordId;
    }

    public InstallmentType getType() {
        return type;
    }

    public BigDecimal getPrincipleAmount() {
        return principleAmount;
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

    public Integer getPeriod() {
        return period;
    }

    public LocalDate getBookTime() {
        return bookTime;
    }
}
