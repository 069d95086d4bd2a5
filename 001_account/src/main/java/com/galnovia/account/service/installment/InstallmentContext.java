/*
 * Holds the state for turning one credit bill into an installment. From the bill's remaining
 * amounts it builds the installment record, the per-period plans, one repayment order for the
 * whole remaining total, and future payment orders for each plan's principal and interest. Order
 * matters: the record must be saved and its id set here first, because plan building and the
 * repayment order copy installmentRecordId. The plan list must then be stored with
 * setInstallmentPlanList before the future-list methods run, since they iterate it. How amounts
 * are split across periods is left to the average distribution built inside
 * makeInstallmentPlanList.
 */
package com.galnovia.account.service.installment;

import com.google.common.collect.Lists;
import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.installment.InstallmentPlan;
import com.galnovia.account.domain.installment.InstallmentRecord;
import com.galnovia.account.domain.installment.InstallmentType;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.domain.order.PaymentOrderFuture;
import com.galnovia.account.service.installment.distribution.AvgInstallmentAmountDistribution;
import com.galnovia.account.service.installment.distribution.InstallmentAmountDistribution;
import com.galnovia.account.utils.RepaymentDateUtils;
import com.galnovia.protoss.api.type.BusinessType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * 分期上下文
 */
public class InstallmentContext {
    //账户id
    private String customerId;
    //账单id
    private Long billId;
    //信用账单
    private CreditBill creditBill;
    //分期账本
    private List<InstallmentPlan> installmentPlanList;
    //期数
    private Integer period;
    //利息金额
    private BigDecimal interestAmount;
    //账本类型
    private InstallmentType ledgerType;
    //账单所属订单类型
    private OrderType orderType;
    //分期记录id
    private Long installmentRecordId;
    //还款日
    private Integer repaymentDay;

    //额度分期分配
    private InstallmentAmountDistribution amountDistribution;

    /**
     * customerId and billId are copied from the bill here, so later setters can make them differ
     * from creditBill, which makeInstallmentRecord and plan building read directly. The order type
     * is the OrderType constant with the same name as the ledger type; Enum.valueOf throws
     * IllegalArgumentException if there is no such constant. A null bill or ledger type throws
     * NullPointerException.
     */
    public InstallmentContext(CreditBill creditBill, Integer period, BigDecimal interestAmount, InstallmentType ledgerType, Integer repaymentDay) {
        this.customerId = creditBill.getCustomerId();
        this.billId = creditBill.getId();
        this.creditBill = creditBill;
        this.period = period;
        this.interestAmount = interestAmount;
        this.ledgerType = ledgerType;
        this.orderType = OrderType.valueOf(ledgerType.name());
        this.repaymentDay = repaymentDay;
    }

    /**
     * 制作分期记录
     */
    public InstallmentRecord makeInstallmentRecord(){
        // All amounts come from the bill's remaining (rest) values at call time, plus the interest
        // and period count held here; the record has no id until it is saved.
        InstallmentRecord installmentRecord = new InstallmentRecord();
        installmentRecord.setCustomerId(creditBill.getCustomerId());
        installmentRecord.setBillId(creditBill.getId());
        installmentRecord.setTotalAmount(creditBill.getRestTotalAmount());
        installmentRecord.setServiceAmount(creditBill.getRestServiceAmount());
        installmentRecord.setOverdueAmount(creditBill.getRestOverdueAmount());
        installmentRecord.setCreditedAmount(creditBill.getRestCreditedAmount());
        installmentRecord.setInterestAmount(this.getInterestAmount());
        installmentRecord.setType(this.getLedgerType());
        installmentRecord.setCount(this.getPeriod());
        return installmentRecord;
    }

    /**
     * 给分期还款项目生成还款订单
     */
    public PaymentOrder makeInstallmentRepaymentOrder() {

        // One order covers the bill's whole remaining total. Its business id is
        // installmentRecordId, which stays null unless the record id was set first.
        PaymentOrder paymentOrder = new PaymentOrder();
        paymentOrder.setAmount(this.creditBill.getRestTotalAmount());
        paymentOrder.setBusinessId(this.installmentRecordId);
        paymentOrder.setCustomerId(this.getCustomerId());
        paymentOrder.setBusinessType(BusinessType.INSTALLMENT_REPAYMENT);
        paymentOrder.setOrderType(this.getOrderType());
        return paymentOrder;
    }

    /**
     *  分配本金还款订单
     */
    public List<PaymentOrderFuture> makeCreditedPaymentOrderFutureList(){

        // Needs installmentPlanList to be set beforehand; a null list throws NullPointerException
        // at size(). It yields one future per plan, in list order, each carrying that plan's
        // principal.
        List<InstallmentPlan> installmentPlanList = this.getInstallmentPlanList();
        List<PaymentOrderFuture> futureList = Lists.newArrayListWithCapacity(installmentPlanList.size());

        for (InstallmentPlan plan : installmentPlanList) {
            PaymentOrderFuture paymentOrderFuture = plan.makePaymentOrderFuture();
            paymentOrderFuture.setAmount(plan.getPrincipleAmount());
            paymentOrderFuture.setOrderType(getOrderType());
            futureList.add(paymentOrderFuture);
        }
        return futureList;
    }

    /**
     * 分配利息还款订单
     */
    public List<PaymentOrderFuture> makeInterestPaymentOrderFutureList(){
        // Interest futures use a separate order type named by appending _INTEREST to the context's
        // order type. So an order type X needs a constant X_INTEREST, or valueOf throws
        // IllegalArgumentException before any future is built.
        OrderType orderType = OrderType.valueOf(this.getOrderType() + "_INTEREST");
        List<InstallmentPlan> installmentPlanList = this.getInstallmentPlanList();
        List<PaymentOrderFuture> futureList = Lists.newArrayListWithCapacity(installmentPlanList.size());

        for (InstallmentPlan plan : installmentPlanList) {
            PaymentOrderFuture paymentOrderFuture = plan.makePaymentOrderFuture();
            paymentOrderFuture.setAmount(plan.getInterestAmount());
            paymentOrderFuture.setOrderType(orderType);
            futureList.add(paymentOrderFuture);
        }
        return futureList;
    }

    /**
     * 平分分期金额
     *
     */
    private void distributeAvgInstallmentAmount() {
        // Replaces any distribution set earlier; buildInstallmentPlanByPeriodNum reads it, so this
        // must run before the loop.
        amountDistribution = AvgInstallmentAmountDistribution.buildAvgDistributeByContext(this);
    }
    /**
     * 获取分期列表
     */
    public List<InstallmentPlan> makeInstallmentPlanList(){
        // Unboxing period and repaymentDay throws NullPointerException if either is null; a period
        // of 0 or less skips the loop and returns an empty list.
        int period = this.getPeriod();
        CreditBill creditBill = this.getCreditBill();
        int repaymentDay = this.getRepaymentDay();
        LocalDate endDate = creditBill.getEndDate();
        List<InstallmentPlan> planList = Lists.newArrayListWithCapacity(period);
        //初始化额度分期分配规则
        distributeAvgInstallmentAmount();

        for (int i = 1; i <= period ; i++) {

            // Periods are numbered from 1 up to period, and that number is what the distribution
            // is asked about.
            InstallmentPlan ledger = this.buildInstallmentPlanByPeriodNum(i);
            //设置记账时间
            ledger.setBookTime(endDate.plusDays(1));
            //计算出还款时间
            LocalDate repaymentDate = RepaymentDateUtils.getRepaymentDate(endDate.plusDays(1), repaymentDay);
            // The repayment date is used only to move endDate forward. The first plan is booked
            // the day after the bill's end date, and each later plan the day after the end date
            // derived from the previous repayment date.
            endDate = RepaymentDateUtils.getEndDate(repaymentDate);

            planList.add(ledger);
        }
        return planList;
    }

    /**
     * 根据期数编号构建分期计划
     */
    private InstallmentPlan buildInstallmentPlanByPeriodNum(int periodNum) {

        // installmentRecordId is copied as it stands, so the record must be saved and its id set
        // on the context before plans are built.
        InstallmentPlan ledger = InstallmentPlan.buildBillMinRepayLedger();
        ledger.setCustomerId(creditBill.getCustomerId());
        ledger.setBillId(creditBill.getId());
        ledger.setType(this.getLedgerType());
        ledger.setInstallmentRecordId(this.getInstallmentRecordId());
        ledger.setPeriod(periodNum);

        // Interest, principal, service and overdue amounts for this period all come from the
        // distribution built in distributeAvgInstallmentAmount; a null distribution throws
        // NullPointerException.
        ledger.setInterestAmount(amountDistribution.getInterestAmount(periodNum));
        ledger.setPrincipleAmount(amountDistribution.getPrincipleAmount(periodNum));

        ledger.setServiceAmount(amountDistribution.getServiceAmount(periodNum));
        ledger.setOverdueAmount(amountDistribution.getOverdueAmount(periodNum));
        return ledger;
    }





    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public void setCreditBill(CreditBill creditBill) {
        this.creditBill = creditBill;
    }

    public void setInstallmentPlanList(List<InstallmentPlan> installmentPlanList) {
        this.installmentPlanList = installmentPlanList;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setInterestAmount(BigDecimal interestAmount) {
        this.interestAmount = interestAmount;
    }

    public void setLedgerType(InstallmentType ledgerType) {
        this.ledgerType = ledgerType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public void setInstallmentRecordId(Long installmentRecordId) {
        this.installmentRecordId = installmentRecordId;
    }

    public void setRepaymentDay(Integer repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    /**
     * A distribution set here is replaced whenever makeInstallmentPlanList runs.
     */
    public void setAmountDistribution(InstallmentAmountDistribution amountDistribution) {
        this.amountDistribution = amountDistribution;
    }

    public String getCustomerId() {
        return customerId;
    }

    public Long getBillId() {
        return billId;
    }

    public CreditBill getCreditBill() {
        return creditBill;
    }

    public List<InstallmentPlan> getInstallmentPlanList() {
        return installmentPlanList;
    }

    public Integer getPeriod() {
        return period;
    }

    public BigDecimal getInterestAmount() {
        return interestAmount;
    }

    public InstallmentType getLedgerType() {
        return ledgerType;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public Long getInstallmentRecordId() {
        return installmentRecordId;
    }

    public Integer getRepaymentDay() {
        return repaymentDay;
    }

    public InstallmentAmountDistribution getAmountDistribution() {
        return amountDistribution;
    }
}
