/*
 * Daily overdue-fee snapshot of one bill, saved to t_daily_interest per bill and calculation date.
 * The constructor copies the bill's status and overdue amount, plus the owed and paid amounts from
 * a bill flow, and every amount starts at zero so a missing flow leaves them there. calculate then
 * charges the rate on unpaid principal and service, trims the fee so the total owed stays within a
 * multiple of the consumed amount, floors it at zero, and adds it both to this record and to the
 * bill. Calling calculate again on the same instance adds a second fee to both.
 */
package com.galnovia.account.domain.interest;

import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.utils.AmountUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "t_daily_interest")
public class InterestInfo extends BaseEntity {

    private static final Logger log = LoggerFactory.getLogger(InterestInfo.class);

    private Long billId;
    private String customerId;
    private LocalDate calculateDate;
    /**
     * Fee produced by the last calculate call; stays zero until calculate runs.
     */
    private BigDecimal overdueFeeAmount = BigDecimal.ZERO;
    protected BigDecimal consumeAmount = BigDecimal.ZERO;
    protected BigDecimal creditedAmount = BigDecimal.ZERO;
    protected BigDecimal serviceAmount = BigDecimal.ZERO;
    protected BigDecimal overdueAmount = BigDecimal.ZERO;

    /**
     * Amounts already repaid; the rest getters subtract them from the matching owed amounts.
     */
    protected BigDecimal creditedAmountPaid = BigDecimal.ZERO;
    protected BigDecimal serviceAmountPaid = BigDecimal.ZERO;
    protected BigDecimal overdueAmountPaid = BigDecimal.ZERO;
    /**
     * Holds the enum constant name of the bill status, the same string InterestInfoRpt filters on.
     */
    private String billStatus;

    /**
     * bill must be non-null, since its id, customer, status and overdue amount are read straight
     * away.
     */
    public InterestInfo(CreditBill bill, BillFlow flow, LocalDate interestDate) {
        this.calculateDate = interestDate;
        this.billId = bill.getId();
        this.customerId = bill.getCustomerId();
        this.billStatus = bill.getStatus().name();
        this.overdueAmount = bill.getOverdueAmount();

        // With no flow only overdueAmount comes from the bill, so the fee base and the cap's
        // consumed amount are both zero.
        if (Objects.nonNull(flow)) {
            this.consumeAmount = flow.getConsumeAmount();
            this.creditedAmount = flow.getCreditedAmount();
            this.serviceAmount = flow.getServiceAmount();
            this.creditedAmountPaid = flow.getCreditedAmountPaid();
            this.serviceAmountPaid = flow.getServiceAmountPaid();
            this.overdueAmountPaid = flow.getOverdueAmountPaid();
        } else {
            log.info("can't find bill flow for bill id ={} and max date={}", bill.getId(), interestDate);
        }

    }


    public BigDecimal getRestCreditedAmount() {
        return creditedAmount.subtract(creditedAmountPaid);
    }

    public BigDecimal getRestServiceAmount() {
        return serviceAmount.subtract(serviceAmountPaid);
    }

    /**
     * Fee base, for example principal 1000 with 400 paid plus service 50 with 10 paid gives 600 +
     * 40 = 640.
     */
    public BigDecimal getOverdueBaseAmount() {
        return getRestCreditedAmount().add(getRestServiceAmount());
    }

    /**
     * Steps must run in this order: the cap reads overdueAmount before this call's fee is added to
     * it.
     */
    public void calculate(CreditBill bill, CreditBalance balance) {
        BigDecimal overdueFee = overdue(bill, balance.getOverdueRate());
        BigDecimal discountAmount = totalPayCheck(overdueFee);
        overdueFeeAmount = overdueFee.subtract(discountAmount);

        // The discount can exceed the fee when the total owed already passes the cap, which would
        // make the fee negative.
        if (AmountUtils.lessThan(overdueFeeAmount, BigDecimal.ZERO)) {
            overdueFeeAmount = BigDecimal.ZERO;
        }
        // Updates both this snapshot and the bill, so the bill's own overdue total grows by the
        // same fee.
        addOverdueAmount(overdueFeeAmount);
        bill.addOverdueAmount(overdueFeeAmount);
    }

    /**
     * Principal still owed outside the installment, for example 1000 credited, 300 in installment
     * and 200 paid gives 1000 - 300 = 700.
     */
    public BigDecimal getRestNormalCreditedAmount(BigDecimal installmentCreditedAmount) {
        return creditedAmount.subtract(AmountUtils.max(installmentCreditedAmount, creditedAmountPaid));
    }

    private void addOverdueAmount(BigDecimal overdueFeeAmount) {
        this.overdueAmount = this.overdueAmount.add(overdueFeeAmount);
    }

    /**
     * Bills that are not overdue incur no fee; otherwise the result is the unpaid base multiplied
     * by the rate through AmountUtils.multiplyUp.
     */
    protected BigDecimal overdue(CreditBill bill, BigDecimal rate) {
        if (bill.isOverdue()) {
            return AmountUtils.multiplyUp(getOverdueBaseAmount(), rate);
        }
        return BigDecimal.ZERO;
    }

    // 应还总额超过消费金额的限定倍数时，返回超出部分
    public BigDecimal totalPayCheck(BigDecimal overdueFee) {
        // Example with a multiple of 1.2 and 1000 consumed: the limit is 1200; principal 1000 +
        // service 50 + overdue 149.9 + fee 0.32 = 1200.22, so 0.22 is returned.
        BigDecimal totalWithFee = getTotalShouldPayAmount().add(overdueFee);
        BigDecimal maxAmount = consumeAmount.multiply(BillProperties.getLimitMultipleForShouldPay());
        if (AmountUtils.greaterThan(totalWithFee, maxAmount)) {
            return totalWithFee.subtract(maxAmount);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Uses the full principal and service amounts with no paid amounts subtracted, unlike the fee
     * base.
     */
    private BigDecimal getTotalShouldPayAmount() {
        return getCreditedAmount().add(getServiceAmount()).add(getOverdueAmount());
    }


    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCalculateDate(LocalDate calculateDate) {
        this.calculateDate = calculateDate;
    }

    public void setOverdueFeeAmount(BigDecimal overdueFeeAmount) {
        this.overdueFeeAmount = overdueFeeAmount;
    }

    public void setConsumeAmount(BigDecimal consumeAmount) {
        this.consumeAmount = consumeAmount;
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

    public void setCreditedAmountPaid(BigDecimal creditedAmountPaid) {
        this.creditedAmountPaid = creditedAmountPaid;
    }

    public void setServiceAmountPaid(BigDecimal serviceAmountPaid) {
        this.serviceAmountPaid = serviceAmountPaid;
    }

    public void setOverdueAmountPaid(BigDecimal overdueAmountPaid) {
        this.overdueAmountPaid = overdueAmountPaid;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }


    public Long getBillId() {
        return billId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public LocalDate getCalculateDate() {
        return calculateDate;
    }

    public BigDecimal getOverdueFeeAmount() {
        return overdueFeeAmount;
    }

    public BigDecimal getConsumeAmount() {
        return consumeAmount;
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

    public BigDecimal getCreditedAmountPaid() {
        return creditedAmountPaid;
    }

    public BigDecimal getServiceAmountPaid() {
        return serviceAmountPaid;
    }

    public BigDecimal getOverdueAmountPaid() {
        return overdueAmountPaid;
    }

    public String getBillStatus() {
        return billStatus;
    }

    /**
     * No-argument constructor that JPA needs; all amounts stay at their zero defaults.
     */
    public InterestInfo() {
    }
}
