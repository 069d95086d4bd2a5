/*
 * Records one money movement against a credit bill as a JPA entity. A flow is built either from a
 * BookContext, as an ACCOUNTING flow for a charge, or from a LiquidationContext, as a CLEAR flow
 * for a repayment. The booking and liquidation methods then put amounts into the per-component
 * fields and add each one to effectAmount. The snapshot methods copy the bill's totals and paid
 * amounts so the row shows the bill's state. checkEffective only passes once a positive
 * effectAmount has built up, so it belongs after the amounts are added.
 */
package com.galnovia.account.domain.bill.flow;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.installment.InstallmentPlan;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.BookContext;
import com.galnovia.account.service.liquidate.LiquidationContext;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.protoss.api.type.BusinessType;

import java.math.BigDecimal;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "t_bill_flow")
@Getter
@Setter
@NoArgsConstructor
public class BillFlow extends BaseEntity {

    private Long      billId;
    private Long      orderId;
    private String    customerId;

    /**
     * Running sum of every amount passed to the add methods and addLiquidateAmount. It starts at
     * zero, so a flow with nothing added fails checkEffective.
     */
    private BigDecimal effectAmount             = BigDecimal.ZERO;

    /**
     * Set only by a constructor: the per-consume amount when booking, or the repay amount when
     * clearing.
     */
    private BigDecimal totalAmount              = BigDecimal.ZERO;
    /**
     * Each per-field holds the last amount its add method received, because the setter overwrites
     * it and does not add to it.
     */
    protected BigDecimal perServiceAmount       = BigDecimal.ZERO; // 服务费
    protected BigDecimal perOverdueAmount       = BigDecimal.ZERO; // 逾期费
    protected BigDecimal perCreditedAmount      = BigDecimal.ZERO; // 消费金额
    protected BigDecimal perInterestAmount      = BigDecimal.ZERO; // 利息

    /**
     * These totals and paid amounts are filled only by snapshotBooked, copied from the CreditBill.
     */
    protected BigDecimal consumeAmount          = BigDecimal.ZERO; // 消费总额
    protected BigDecimal creditedAmount         = BigDecimal.ZERO;// 借款总额
    protected BigDecimal serviceAmount          = BigDecimal.ZERO;// 服务费总额
    protected BigDecimal overdueAmount          = BigDecimal.ZERO;// 逾期费总额
    protected BigDecimal interestAmount         = BigDecimal.ZERO;// 利息总额

    protected BigDecimal creditedAmountPaid     = BigDecimal.ZERO; // 已还借款金额
    protected BigDecimal serviceAmountPaid      = BigDecimal.ZERO;// 已还服务费
    protected BigDecimal overdueAmountPaid      = BigDecimal.ZERO;// 已还逾期费
    protected BigDecimal interestAmountPaid     = BigDecimal.ZERO;// 已还利息

    @Enumerated(EnumType.STRING)
    protected BillStatus billStatus;

    @Enumerated(EnumType.STRING)
    protected BusinessType businessType;

    @Enumerated(EnumType.STRING)
    protected Type type;

    /**
     * The context must carry a payment order, since it is dereferenced without a check. billId
     * stays null until a snapshot sets it.
     */
    public BillFlow(BookContext context) {
        PaymentOrder paymentOrder = context.getPaymentOrder();
        this.type = Type.ACCOUNTING;
        this.orderId = paymentOrder.getId();
        this.customerId = paymentOrder.getCustomerId();
        this.businessType = paymentOrder.getBusinessType();
        this.totalAmount = context.getPerConsumeAmount();
    }

    public void normalBookBill(BookContext context) {

        addPerCreditedAmount(context.getBookAmount());
        if (context.isServiceFeeOpen()) {
            addPerServiceAmount(AmountUtils.halfUp(perCreditedAmount,
                    context.getBalance().getServiceRate()));
        }

    }

    /**
     * Each add call overwrites its per-field but also adds to effectAmount, so calling this twice
     * keeps only the last plan's per-amounts while effectAmount holds both. The plan's interest is
     * booked by its own MIN_REPAY_INTEREST order, not here.
     */
    public void installmentBookBill(InstallmentPlan installmentPlan) {
        if (Objects.isNull(installmentPlan)) {
            throw new BusinessException(
                    "Installment book bill exception: there is not installment plan!");
        }

        // For example, principal 100, service 10 and overdue 0 leave effectAmount at 110 on a
        // fresh flow.
        addPerCreditedAmount(installmentPlan.getPrincipleAmount());
        addPerServiceAmount(installmentPlan.getServiceAmount());
        addPerOverdueAmount(installmentPlan.getOverdueAmount());
    }

    /**
     * Builds a CLEAR flow whose totalAmount is the repay amount. The per-fields stay at zero
     * unless an add method is called later.
     */
    public BillFlow(LiquidationContext context) {
        PaymentOrder order = context.getOrder();
        this.type = Type.CLEAR;
        this.orderId = order.getId();
        this.customerId = order.getCustomerId();
        this.businessType = order.getBusinessType();
        this.totalAmount = context.getRepayAmount();

    }

    /**
     * Sets billId, which links this row to the bill for the BillFlowRpt queries by bill_id.
     */
    public void snapshotBooked(CreditBill originCreditBill) {
        this.billId = originCreditBill.getId();
        this.billStatus = originCreditBill.getStatus();
        this.consumeAmount = originCreditBill.getConsumeAmount();
        this.creditedAmount = originCreditBill.getCreditedAmount();
        this.serviceAmount = originCreditBill.getServiceAmount();
        this.overdueAmount = originCreditBill.getOverdueAmount();
        this.interestAmount = originCreditBill.getInterestAmount();
        this.creditedAmountPaid = originCreditBill.getCreditedAmountPaid();
        this.serviceAmountPaid = originCreditBill.getServiceAmountPaid();
        this.overdueAmountPaid = originCreditBill.getOverdueAmountPaid();
        this.interestAmountPaid = originCreditBill.getInterestAmountPaid();
    }

    public void addPerOverdueAmount(BigDecimal amount) {
        this.setPerOverdueAmount(amount);
        addEffectAmount(amount);
    }

    public void addPerCreditedAmount(BigDecimal amount) {
        this.setPerCreditedAmount(amount);
        addEffectAmount(amount);
    }

    public void addPerServiceAmount(BigDecimal amount) {
        this.setPerServiceAmount(amount);
        addEffectAmount(amount);
    }

    public void addPerInterestAmount(BigDecimal amount) {
        this.setPerInterestAmount(amount);
        addEffectAmount(amount);
    }

    /**
     * A null amount makes BigDecimal.add throw a NullPointerException, so every add method expects
     * a non-null amount.
     */
    private void addEffectAmount(BigDecimal amount) {
        this.effectAmount = effectAmount.add(amount);
    }

    /**
     * A clearing snapshot copies exactly the same bill fields as a booking snapshot.
     */
    public void snapshotLiquidated(CreditBill bill) {
        snapshotBooked(bill);
    }

    /**
     * Raises only effectAmount and leaves every per-field untouched.
     */
    public void addLiquidateAmount(BigDecimal newAmount) {
        this.effectAmount = this.effectAmount.add(newAmount);
    }

    public void checkEffective() {
        if (AmountUtils.lessEqZero(this.effectAmount)) {
            throw new BusinessException("effective amount is zero");
        }
    }
    /**
     * Stored by name. Neither constructor here sets LEDGER_CLEAR.
     */
    enum Type {
        ACCOUNTING,
        CLEAR,
        LEDGER_CLEAR
    }

}
