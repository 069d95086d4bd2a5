/*
 * JPA entity for one customer's credit bill over a single billing period, holding what was
 * charged, what has been repaid and the period's dates. The constructor copies customer data from
 * a CreditBalance and derives the start, repayment and end dates, continuing from the previous
 * bill when that bill ended recently. book() adds each BillFlow's amounts into the owed totals,
 * and the add*Paid methods record repayments. Outstanding amounts are always worked out as owed
 * minus paid. The check methods move the status from OPEN to OUT, from OUT to OVERDUE, and from
 * OUT or OVERDUE to PAIDOFF, keeping the prior value in lastStatus each time.
 */
package com.galnovia.account.domain.bill;

import com.yinsan.common.utils.date.DateUtils;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.api.type.BillType;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.utils.AccountDateUtils;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.account.utils.RepaymentDateUtils;
import com.galnovia.protoss.api.type.BusinessType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//t_credit_bill
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "t_credit_bill")
public class CreditBill extends BaseEntity {

    private static final Logger log = LoggerFactory.getLogger(CreditBill.class);

    /**
     * Copied from the CreditBalance when the bill is created and not changed afterwards by any
     * method here.
     */
    protected String customerId;
    protected String customerName;
    protected String customerPhone;

    //消费总额
    protected BigDecimal consumeAmount = BigDecimal.ZERO;
    //记账总额  => sum(flow.amount)
    protected BigDecimal creditedAmount = BigDecimal.ZERO;
    //服务费总额  => sum(flow.service_amount)
    protected BigDecimal serviceAmount = BigDecimal.ZERO;
    //逾期总额  => overdue 的加总
    protected BigDecimal overdueAmount = BigDecimal.ZERO;
    //利息总额
    protected BigDecimal interestAmount = BigDecimal.ZERO;

    //已还金额
    protected BigDecimal creditedAmountPaid = BigDecimal.ZERO;
    //已还技服费
    protected BigDecimal serviceAmountPaid = BigDecimal.ZERO;
    //已还逾期金额
    protected BigDecimal overdueAmountPaid = BigDecimal.ZERO;
    //已还利息
    protected BigDecimal interestAmountPaid = BigDecimal.ZERO;

    //已还款总额 => sum(creditedAmountPaid,serviceAmountPaid,overdueAmountPaid,interestAmountPaid)
    protected BigDecimal totalPaidAmount = BigDecimal.ZERO;

    //应还款总额 => sum(creditedAmount,serviceAmount,overdueAmount,interestAmount)
    protected BigDecimal totalShouldPayAmount = BigDecimal.ZERO;
    //分期记账总额 => sum(flow.amount)
    protected BigDecimal installmentCreditedAmount = BigDecimal.ZERO;

    //账单开始日
    protected LocalDate startDate;
    //账单结束日
    protected LocalDate endDate;
    //账单最后还款日
    protected LocalDate repaymentDate;
    //利息计息日，初始等于账单创建当日
    protected LocalDate interestDate;

    /**
     * Current bill state; the check methods change it and always save the previous value into
     * lastStatus first.
     */
    @Enumerated(EnumType.STRING)
    protected BillStatus status;

    /**
     * The status held before the most recent change by a check method; lastOverdue() reads it.
     */
    @Enumerated(EnumType.STRING)
    protected BillStatus lastStatus;

    /**
     * Built by formatting startDate with CreditBalance.PERIOD_PATTERN and parsing the result as an
     * integer; getPeriodMonth() drops its first four digits.
     */
    protected Integer period;

    @Enumerated(EnumType.STRING)
    protected BillType billType;
    /**
     * Set by paidOffCheck from the wall clock (LocalDateTime.now()), not from AccountDateUtils
     * like the other dates.
     */
    protected LocalDateTime finishTime;

    @Override
    public String toString() {
        return "CreditBill(customerId=" + this.getCustomerId() + ", customerName=" + this.getCustomerName() + ", customerPhone=" + this.getCustomerPhone() + ", consumeAmount=" + this.getConsumeAmount() + ", creditedAmount=" + this.getCreditedAmount() + ", serviceAmount=" + this.getServiceAmount() + ", overdueAmount=" + this.getOverdueAmount() + ", interestAmount=" + this.getInterestAmount() + ", creditedAmountPaid=" + this.getCreditedAmountPaid() + ", serviceAmountPaid=" + this.getServiceAmountPaid() + ", overdueAmountPaid=" + this.getOverdueAmountPaid() + ", interestAmountPaid=" + this.getInterestAmountPaid() + ", totalPaidAmount=" + this.getTotalPaidAmount() + ", totalShouldPayAmount=" + this.getTotalShouldPayAmount() + ", installmentCreditedAmount=" + this.getInstallmentCreditedAmount() + ", startDate=" + this.getStartDate() + ", endDate=" + this.getEndDate() + ", repaymentDate=" + this.getRepaymentDate() + ", interestDate=" + this.getInterestDate() + ", status=" + this.getStatus() + ", lastStatus=" + this.getLastStatus() + ", period=" + this.getPeriod() + ", billType=" + this.getBillType() + ", finishTime=" + this.getFinishTime() + ")";
    }

    /**
     * A new bill always starts OPEN and NORMAL, with interestDate set to today; lastBill may be
     * null.
     */
    public CreditBill(CreditBalance creditBalance, CreditBill lastBill) {
        LocalDate now = AccountDateUtils.getNow();
        this.customerId = creditBalance.getCustomerId();
        this.customerName = creditBalance.getCustomerName();
        this.customerPhone = creditBalance.getCustomerPhone();
        this.status = BillStatus.OPEN;
        this.interestDate = now;
        this.billType = BillType.NORMAL;

        // Runs after the customer fields are set; the bill dates depend only on the balance's
        // repayment day, today and lastBill.
        confirmBillDate(creditBalance, now, lastBill);
    }

    private void confirmBillDate(CreditBalance creditBalance, LocalDate now, CreditBill lastBill) {
        // If the previous bill ended at most one day before today, the new bill starts the day
        // after it, so periods join with no gap; otherwise it starts today. Example: today is the
        // 10th and the last bill ended on the 9th, so the difference is 1 and the bill starts on
        // the 10th; had it ended on the 5th, the difference is 5 and the bill starts today.
        if(Objects.nonNull(lastBill) && lastBill.isValidReferenceDateBill()){
            this.startDate = lastBill.getEndDate().plusDays(1);
        } else {
            this.startDate = now;
        }
        // The order matters: repaymentDate is derived from startDate, and endDate is then derived
        // from repaymentDate.
        this.repaymentDate = RepaymentDateUtils.getRepaymentDate(this.startDate, creditBalance.getRepaymentDay());
        this.endDate = RepaymentDateUtils.getEndDate(this.repaymentDate);
        this.period = Integer.valueOf(DateUtils.format(this.startDate, CreditBalance.PERIOD_PATTERN));
    }

    public boolean isValidReferenceDateBill(){
        // The result is today's epoch day minus endDate's. It is true when endDate is yesterday,
        // today or later, since a future endDate gives a negative value.
        return AccountDateUtils.getNow().toEpochDay() - this.getEndDate().toEpochDay() <= 1;
    }

    public BigDecimal getNormalCreditedAmount() {
        // The credited part that did not come from installment-consumption flows.
        return this.creditedAmount.subtract(this.installmentCreditedAmount);
    }

    public BigDecimal getRestNormalCreditedAmount(){
        // Subtracts the larger of the installment part and the amount already paid. Example:
        // credited 1000, installment 300, paid 200 gives 1000 - 300 = 700; with paid 500 it gives
        // 1000 - 500 = 500.
        return this.creditedAmount.subtract(AmountUtils.max(this.installmentCreditedAmount, this.creditedAmountPaid));
    }

    /**
     * Summed from the four per-component rest amounts, not from the stored totals. It matches
     * getRestTotalAmount() only while the totals are kept in step by book, addOverdueAmount and
     * the add*Paid methods.
     */
    public BigDecimal getTotalUnPayAmount() {
        return this.getRestCreditedAmount().add(this.getRestServiceAmount())
                .add(this.getRestOverdueAmount())
                .add(this.getRestInterestAmount());
    }

    /**
     * 账单出账检查
     */
    public boolean outStateCheck(LocalDate interestDate){
        // Fires only for an OPEN bill and only when the given date is strictly after endDate. It
        // returns true just on the transition, so a second call on the same bill returns false.
        if(interestDate.isAfter(endDate) && this.status == BillStatus.OPEN){
            this.lastStatus = this.status;
            this.status = BillStatus.OUT;
            return true;
        }
        return false;
    }

    /**
     * 账单逾期检查
     */
    public void overdueStateCheck(LocalDate interestDate) {
        // Only an OUT bill can become OVERDUE, and only when the date is strictly after
        // repaymentDate and something is still unpaid. An OUT bill past its due date with nothing
        // unpaid stays OUT.
        if(interestDate.isAfter(repaymentDate) && this.isOut() && AmountUtils.greaterZero(getTotalUnPayAmount()) ){
            this.lastStatus = this.status;
            this.status = BillStatus.OVERDUE;
        }
    }

    /**
     * 账单完结检查
     */
    public void paidOffCheck() {
        // A bill that is still OPEN never becomes PAIDOFF here, even when nothing is unpaid; it
        // must be OUT or OVERDUE first.
        if(statusCan2PaidOff()){
            if(unPayIsZero()){
                this.lastStatus = this.status;
                this.status = BillStatus.PAIDOFF;
                this.finishTime = LocalDateTime.now();
            }
        }
    }

    protected boolean statusCan2PaidOff() {
        return this.status == BillStatus.OUT || this.status == BillStatus.OVERDUE ;
    }

    public BigDecimal getRestCreditedAmount() {
        return this.creditedAmount.subtract(this.creditedAmountPaid);
    }

    public BigDecimal getRestServiceAmount() {
        return this.serviceAmount.subtract(this.serviceAmountPaid);
    }

    public BigDecimal getRestOverdueAmount() {
        return this.overdueAmount.subtract(this.overdueAmountPaid);
    }

    public BigDecimal getRestInterestAmount() {
        return this.interestAmount.subtract(this.interestAmountPaid);
    }

    public BigDecimal getRestTotalAmount() {
        // Unlike getTotalUnPayAmount, this uses the stored totals, so it reflects only what the
        // last recomputation saw.
        return this.totalShouldPayAmount.subtract(this.totalPaidAmount);
    }

    public boolean isOverdue() {
        return this.status == BillStatus.OVERDUE;
    }

    public boolean isPaidOff() {
        return this.status == BillStatus.PAIDOFF;
    }

    /**
     * 应还款总额不小于记账总额的限定倍数
     */
    public boolean needPayIsDoubleCredited(){
        // A zero credited amount returns false at once. Otherwise the threshold would be zero and
        // any non-negative total would pass. Example: multiple 2 and credited 100 make the
        // threshold 200, so a total owed of 200 or more returns true.
        if(AmountUtils.eqZero(this.getCreditedAmount())){
            return false;
        }else if(AmountUtils.greaterEqThan(this.getTotalShouldPayAmount(),
                this.getCreditedAmount().multiply(BillProperties.getLimitMultipleForShouldPay()))){
            return true;
        }
        return false;
    }

    /**
     * 获取逾期天数
     */
    public Long getOverdueDays() {
        if(this.isOverdue()){
            // Counts days since repaymentDate, but only for OVERDUE bills; for example, due on the
            // 10th and today the 13th gives 3. Every other status returns 0.
            return AccountDateUtils.getNow().toEpochDay() - this.repaymentDate.toEpochDay();
        }
        return 0L;
    }

    public Long getOverdueDaysIncludeNegative() {
        // Same difference for any status; it is negative before the repayment date.
        return AccountDateUtils.getNow().toEpochDay() - this.repaymentDate.toEpochDay();
    }

    /**
     * 未还总额是否为零
     */
    public boolean unPayIsZero() {
        return AmountUtils.eqZero(getTotalUnPayAmount());
    }

    /**
     * 账单是否已出账
     */
    public boolean isOut() {
        return this.status == BillStatus.OUT;
    }

    /**
     * 是否已经(当天)计息
     */
    public boolean hasInterested(){
        // True when interest was last applied on today's date as given by AccountDateUtils, not
        // the system clock.
        return this.interestDate.equals(AccountDateUtils.getNow());
    }

    public Integer getPeriodMonth(){
        // Parses the digits of period after its first four characters.
        return Integer.valueOf(String.valueOf(this.period).substring(4));
    }

    public void addCreditedAmountPaid(BigDecimal liquidateAmount) {
        // Each add*Paid method adds to one paid component and then rebuilds totalPaidAmount from
        // all four, so the total stays consistent whatever the order of calls.
        setCreditedAmountPaid(this.creditedAmountPaid.add(liquidateAmount));
        addTotalPaid();
    }

    public void addServiceAmountPaid(BigDecimal liquidateAmount) {
        setServiceAmountPaid(this.serviceAmountPaid.add(liquidateAmount));
        addTotalPaid();
    }

    public void addOverdueAmountPaid(BigDecimal liquidateAmount) {
        setOverdueAmountPaid(this.overdueAmountPaid.add(liquidateAmount));
        addTotalPaid();
    }

    public void addInterestAmountPaid(BigDecimal liquidateAmount) {
        setInterestAmountPaid(this.interestAmountPaid.add(liquidateAmount));
        addTotalPaid();
    }

    public void addTotalPaid(){
        // Recomputed in full from the components rather than added to, so a plain setter call on a
        // component is picked up on the next recomputation.
        this.totalPaidAmount = this.creditedAmountPaid.add(this.serviceAmountPaid)
                .add(this.overdueAmountPaid).add(this.interestAmountPaid);
    }

    public void addOverdueAmount(BigDecimal amount){
        this.overdueAmount = this.overdueAmount.add(amount);
        // Keeps totalShouldPayAmount in step with the new overdue amount.
        totalShouldPayAmount();
    }

    /**
     * consumeAmount grows by the flow's total amount, while the credited, service and interest
     * totals grow by the flow's per-amounts. The owed total is then rebuilt.
     * flow.snapshotBooked(this) runs last, so it sees the bill with this flow already included.
     */
    public void book(BillFlow flow) {
        this.consumeAmount = this.consumeAmount.add(flow.getTotalAmount());
        this.creditedAmount = this.creditedAmount.add(flow.getPerCreditedAmount());
        this.serviceAmount = this.serviceAmount.add(flow.getPerServiceAmount());
        this.interestAmount = this.interestAmount.add(flow.getPerInterestAmount());
        addInstallmentAmount(flow);
        totalShouldPayAmount();
        flow.snapshotBooked(this);
    }

    private void totalShouldPayAmount() {
        this.totalShouldPayAmount = this.creditedAmount.add(this.serviceAmount)
                .add(this.overdueAmount).add(this.interestAmount);
    }

    private void addInstallmentAmount(BillFlow flow) {
        // Only INSTALLMENT_CONSUMPTION flows count here; this split drives getNormalCreditedAmount
        // and getMinRepayAmount.
        if(flow.getBusinessType() == BusinessType.INSTALLMENT_CONSUMPTION){
            this.installmentCreditedAmount = this.installmentCreditedAmount.add(flow.getPerCreditedAmount());
        }
    }

    /**
     * These double views convert the BigDecimal totals for callers that need a primitive, with the
     * precision limits of double.
     */
    public double getTotalShouldPayAmountDouble(){
        return getTotalShouldPayAmount().doubleValue();
    }

    public double getTotalUnPayAmountDouble(){
        return getTotalUnPayAmount().doubleValue();
    }

    public double getTotalPaidAmountDouble(){
        return getTotalPaidAmount().doubleValue();
    }

    public BigDecimal getMinRepayAmount(BigDecimal minRepayRate){
        // Service, interest and the whole installment credited part are due in full, plus the
        // normal credited part multiplied by the rate through AmountUtils.multiplyUp. Example:
        // service 10, interest 5, installment 300, normal 700 and rate 0.1 give 10 + 5 + 300 + 70
        // = 385. It uses the full amounts, not the remaining ones.
        return this.serviceAmount.add(this.interestAmount).add(this.installmentCreditedAmount)
                .add(AmountUtils.multiplyUp(getNormalCreditedAmount(), minRepayRate));
    }

    public boolean lastOverdue() {
        return this.lastStatus == BillStatus.OVERDUE;
    }

    public boolean isEffectiveBill() {
        // A bill counts as effective only once some credited amount has been booked into it.
        return AmountUtils.greaterZero(this.creditedAmount);
    }

    public boolean isOpen() {
        return this.status == BillStatus.OPEN;
    }

    /**
     * No-argument constructor for JPA; amounts keep their zero defaults, while the dates, status
     * and period stay null.
     */
    public CreditBill() {
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setConsumeAmount(BigDecimal consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    /**
     * The plain setters for owed components do not rebuild totalShouldPayAmount; book and
     * addOverdueAmount do.
     */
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

    /**
     * Unlike addCreditedAmountPaid, the plain paid setters leave totalPaidAmount unchanged until
     * addTotalPaid runs.
     */
    public void setCreditedAmountPaid(BigDecimal creditedAmountPaid) {
        this.creditedAmountPaid = creditedAmountPaid;
    }

    public void setServiceAmountPaid(BigDecimal serviceAmountPaid) {
        this.serviceAmountPaid = serviceAmountPaid;
    }

    public void setOverdueAmountPaid(BigDecimal overdueAmountPaid) {
        this.overdueAmountPaid = overdueAmountPaid;
    }

    public void setInterestAmountPaid(BigDecimal interestAmountPaid) {
        this.interestAmountPaid = interestAmountPaid;
    }

    public void setTotalPaidAmount(BigDecimal totalPaidAmount) {
        this.totalPaidAmount = totalPaidAmount;
    }

    public void setTotalShouldPayAmount(BigDecimal totalShouldPayAmount) {
        this.totalShouldPayAmount = totalShouldPayAmount;
    }

    public void setInstallmentCreditedAmount(BigDecimal installmentCreditedAmount) {
        this.installmentCreditedAmount = installmentCreditedAmount;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public void setRepaymentDate(LocalDate repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public void setInterestDate(LocalDate interestDate) {
        this.interestDate = interestDate;
    }

    public void setStatus(BillStatus status) {
        this.status = status;
    }

    public void setLastStatus(BillStatus lastStatus) {
        this.lastStatus = lastStatus;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public void setFinishTime(LocalDateTime finishTime) {
        this.finishTime = finishTime;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public String getCustomerPhone() {
        return this.customerPhone;
    }

    public BigDecimal getConsumeAmount() {
        return this.consumeAmount;
    }

    public BigDecimal getCreditedAmount() {
        return this.creditedAmount;
    }

    public BigDecimal getServiceAmount() {
        return this.serviceAmount;
    }

    public BigDecimal getOverdueAmount() {
        return this.overdueAmount;
    }

    public BigDecimal getInterestAmount() {
        return this.interestAmount;
    }

    public BigDecimal getCreditedAmountPaid() {
        return this.creditedAmountPaid;
    }

    public BigDecimal getServiceAmountPaid() {
        return this.serviceAmountPaid;
    }

    public BigDecimal getOverdueAmountPaid() {
        return this.overdueAmountPaid;
    }

    public BigDecimal getInterestAmountPaid() {
        return this.interestAmountPaid;
    }

    public BigDecimal getTotalPaidAmount() {
        return this.totalPaidAmount;
    }

    public BigDecimal getTotalShouldPayAmount() {
        return this.totalShouldPayAmount;
    }

    public BigDecimal getInstallmentCreditedAmount() {
        return this.installmentCreditedAmount;
    }

    public LocalDate getStartDate() {
        return this.startDate;
    }

    public LocalDate getEndDate() {
        return this.endDate;
    }

    public LocalDate getRepaymentDate() {
        return this.repaymentDate;
    }

    public LocalDate getInterestDate() {
        return this.interestDate;
    }

    public BillStatus getStatus() {
        return this.status;
    }

    public BillStatus getLastStatus() {
        return this.lastStatus;
    }

    public Integer getPeriod() {
        return this.period;
    }

    public BillType getBillType() {
        return this.billType;
    }

    public LocalDateTime getFinishTime() {
        return this.finishTime;
    }
}
