/*
 * Holds the state of one payment order's repayment: the order, the repay amount, the customer's
 * credit balance, and lists of bill flows and the bills they touched. Callers record each settled
 * bill with add, and the totals, overpayment and unfreeze check are then derived from those lists.
 * The balance can be injected with setBalance or loaded lazily from the CreditBalanceRpt bean, and
 * the overpayment is computed once and then cached.
 */
package com.galnovia.account.service.liquidate;

import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.account.flow.AccountFlow;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.account.user.repository.CreditBalanceRpt;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.springboot.utils.SpringContextUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiquidationContext {

    private static final Logger log = LoggerFactory.getLogger(LiquidationContext.class);

    private PaymentOrder order;

    /**
     * Initialised from the order amount in the constructor; within this class only setRepayAmount
     * changes it.
     */
    private BigDecimal repayAmount;

    private CreditBalance balance;

    private AccountFlow accountFlow;

    private AccountStatus originalStatus;

    /**
     * Starts at zero, so getRestCreditAmount yields the full line amount until a caller sets it.
     */
    private BigDecimal occupyCapitalAmount = BigDecimal.ZERO;

    private BigDecimal overpaymentAmount;

    private List<BillFlow> billFlows = new ArrayList<>();

    private List<CreditBill> creditBills = new ArrayList<>();

    /**
     * Needs a non-null order, since its amount is read immediately.
     */
    public LiquidationContext(PaymentOrder order) {
        this.order = order;
        this.repayAmount = order.getAmount();
    }

    /**
     * On first call this is the order amount minus the effect amounts of the flows recorded so
     * far, for example 100 minus 60 and 30 gives 10. The result is cached, so flows added later
     * leave it unchanged unless setOverpaymentAmount replaces it.
     */
    public BigDecimal getOverpaymentAmount() {
        if (Objects.isNull(overpaymentAmount)) {
            overpaymentAmount = order.getAmount().subtract(getTotalClearAmount());
        }
        return overpaymentAmount;
    }

    /**
     * Queries the repository by customer id only when no balance is held. Unlike setBalance, this
     * path leaves originalStatus unset.
     */
    public CreditBalance getCreditBalance() {
        if (Objects.isNull(balance)) {
            balance = SpringContextUtil.getBean(CreditBalanceRpt.class)
                .findByCustomerId(order.getCustomerId());
        }
        return balance;
    }

    /**
     * Appends to both lists together, so each flow keeps the same index as its bill.
     */
    public void add(BillFlow billFlow, CreditBill creditBill) {
        billFlows.add(billFlow);
        creditBills.add(creditBill);
    }

    /**
     * Also captures the balance's status at this moment as originalStatus.
     */
    public void setBalance(CreditBalance balance) {
        this.balance = balance;
        this.originalStatus = balance.getStatus();
    }

    /**
     * Sums getEffectAmount over every recorded flow from zero, so an empty list gives zero.
     */
    public BigDecimal getTotalClearAmount() {
        return billFlows.stream().map(BillFlow::getEffectAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getClearCreditedAmount() {
        return billFlows.stream().map(BillFlow::getPerCreditedAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * True only when the recorded flows together cleared a positive amount of credited principal.
     */
    public boolean canResetBalance() {
        return AmountUtils.greaterZero(getClearCreditedAmount());
    }

    /**
     * Reads the balance field directly, so the balance must be set or loaded first. A line of 1000
     * with 400 occupied gives 600.
     */
    public BigDecimal getRestCreditAmount() {
        return this.balance.getLineAmount().subtract(this.getOccupyCapitalAmount());
    }

    public Long getOrderId() {
        return this.order.getId();
    }

    public String getCustomerId() {
        return this.order.getCustomerId();
    }

    /**
     * Computes the same sum as getClearCreditedAmount.
     */
    public BigDecimal getTotalClearCreditedAmount() {
        return this.billFlows.stream().map(BillFlow::getPerCreditedAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Needs a held balance. True when the balance is frozen and every recorded bill is paid off
     * with overdue days no more than the configured unfreeze days. With no recorded bills, a
     * frozen balance qualifies.
     */
    public boolean canActive() {
        return this.balance.isFreeze() && this.creditBills.stream()
            .allMatch(bill -> bill.isPaidOff() && bill.getOverdueDays() <= BillProperties.getUnFreezeDays());
    }

    public void setOrder(PaymentOrder order) {
        this.order = order;
    }

    public void setRepayAmount(BigDecimal repayAmount) {
        this.repayAmount = repayAmount;
    }

    public void setAccountFlow(AccountFlow accountFlow) {
        this.accountFlow = accountFlow;
    }

    public void setOriginalStatus(AccountStatus originalStatus) {
        this.originalStatus = originalStatus;
    }

    public void setOccupyCapitalAmount(BigDecimal occupyCapitalAmount) {
        this.occupyCapitalAmount = occupyCapitalAmount;
    }

    public void setOverpaymentAmount(BigDecimal overpaymentAmount) {
        this.overpaymentAmount = overpaymentAmount;
    }

    public void setBillFlows(List<BillFlow> billFlows) {
        this.billFlows = billFlows;
    }

    public void setCreditBills(List<CreditBill> creditBills) {
        this.creditBills = creditBills;
    }

    public PaymentOrder getOrder() {
        return order;
    }

    public BigDecimal getRepayAmount() {
        return repayAmount;
    }

    public CreditBalance getBalance() {
        return balance;
    }

    public AccountFlow getAccountFlow() {
        return accountFlow;
    }

    public AccountStatus getOriginalStatus() {
        return originalStatus;
    }

    public BigDecimal getOccupyCapitalAmount() {
        return occupyCapitalAmount;
    }

    public List<BillFlow> getBillFlows() {
        return billFlows;
    }

    public List<CreditBill> getCreditBills() {
        return creditBills;
    }

}
