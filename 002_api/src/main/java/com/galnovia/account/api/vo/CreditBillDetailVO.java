/*
 * Holds one credit bill: customer identity, three charge components with their paid counterparts,
 * stored totals, four lifecycle dates, status strings, a period and a BillType. The only derived
 * value is getTotalWaitPayAmount, which is recomputed on every call from the six component
 * amounts. totalPaidAmount and totalShouldPayAmount are stored separately and are never recomputed
 * from the components.
 */
package com.galnovia.account.api.vo;

import com.galnovia.account.api.type.BillType;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * 用户账单详情
 *
 */
public class CreditBillDetailVO  {

	/**
	 * 账单ID
	 */
	protected Long id;

	/**
	 * 用户ID
	 */
	protected String customerId;

	/**
	 * 客户名称
	 */
	protected String customerName;

	/**
	 * 客户手机号
	 */
	protected String customerPhone;


	/**
	 * 信用额度占用金额 = 账单金额
	 */
	protected BigDecimal creditedAmount = BigDecimal.ZERO;

	/**
	 * 平台服务费
	 */
	protected BigDecimal serviceAmount = BigDecimal.ZERO;

	/**
	 * 逾期费
	 */
	protected BigDecimal overdueAmount = BigDecimal.ZERO;

	/**
	 * 已还款信用额度占用金额
	 */
	protected BigDecimal creditedAmountPaid = BigDecimal.ZERO;

	/**
	 * 已还款平台服务费
	 */
	protected BigDecimal serviceAmountPaid = BigDecimal.ZERO;

	/**
	 * 已还款的逾期费
	 */
	protected BigDecimal overdueAmountPaid = BigDecimal.ZERO;

	/**
	 * 已还款总额
	 */
	protected BigDecimal totalPaidAmount = BigDecimal.ZERO;

	/**
	 * 总应还金额，还款日之前，每日盘点时冗余该值
	 */
	protected BigDecimal totalShouldPayAmount = BigDecimal.ZERO;

	/**
	 * 账单起始日
	 */
	protected LocalDate startDate;

	/**
	 * 出账日
	 */
	protected LocalDate endDate;

	/**
	 * 还款日
	 */
	protected LocalDate repaymentDate;

	/**
	 * 计息日
	 */
	protected LocalDate interestDate;


	/**
	 * 当前账单状态
	 */
	protected String status;

	/**
	 * 账单每日巡检前状态
	 */
	protected String lastStatus;

	/**
	 * 当前账单期数，普通账单表示第几期，最低还款账单表示剩余还款期数
	 */
	protected Integer period;

	/**
	 * 当前账单类型
	 */
	protected BillType billType;


	/**
	 * 该账单剩余应还金额
	 */
	public BigDecimal getTotalWaitPayAmount() {
		// The result is creditedAmount + serviceAmount + overdueAmount, minus the three paid
		// amounts. For example, 1000 + 50 + 20 - 600 - 30 - 0 gives 440. All six fields start at
		// BigDecimal.ZERO, but if a setter is given null, this call throws NullPointerException.
		// Paying more than is owed gives a negative result, because nothing clamps the value at
		// zero.
		return creditedAmount.add(serviceAmount).add(overdueAmount).subtract(creditedAmountPaid).subtract(serviceAmountPaid).subtract(overdueAmountPaid);
	}

	public void setId(Long id) {
		this.id = id;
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

	/**
	 * The amount fields default to ZERO, so a freshly built object returns a remaining amount of 0
	 * instead of failing.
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

	public void setCreditedAmountPaid(BigDecimal creditedAmountPaid) {
		this.creditedAmountPaid = creditedAmountPaid;
	}

	public void setServiceAmountPaid(BigDecimal serviceAmountPaid) {
		this.serviceAmountPaid = serviceAmountPaid;
	}

	public void setOverdueAmountPaid(BigDecimal overdueAmountPaid) {
		this.overdueAmountPaid = overdueAmountPaid;
	}

	/**
	 * totalPaidAmount is independent of the three per-component paid fields; setting one does not
	 * change the others, so they can disagree.
	 */
	public void setTotalPaidAmount(BigDecimal totalPaidAmount) {
		this.totalPaidAmount = totalPaidAmount;
	}

	public void setTotalShouldPayAmount(BigDecimal totalShouldPayAmount) {
		this.totalShouldPayAmount = totalShouldPayAmount;
	}

	/**
	 * The four dates are stored independently, and nothing checks their order.
	 */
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

	/**
	 * status and lastStatus are plain Strings, not BillStatus, so any text is accepted.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public void setLastStatus(String lastStatus) {
		this.lastStatus = lastStatus;
	}

	/**
	 * period is a bare Integer with no range check, and it may be null.
	 */
	public void setPeriod(Integer period) {
		this.period = period;
	}

	public void setBillType(BillType billType) {
		this.billType = billType;
	}

	public Long getId() {
		return id;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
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

	public BigDecimal getTotalPaidAmount() {
		return totalPaidAmount;
	}

	public BigDecimal getTotalShouldPayAmount() {
		return totalShouldPayAmount;
	}

	public LocalDate getStartDate() {
		return startDate;
	}

	public LocalDate getEndDate() {
		return endDate;
	}

	public LocalDate getRepaymentDate() {
		return repaymentDate;
	}

	public LocalDate getInterestDate() {
		return interestDate;
	}

	public String getStatus() {
		return status;
	}

	public String getLastStatus() {
		return lastStatus;
	}

	public Integer getPeriod() {
		return period;
	}

	public BillType getBillType() {
		return billType;
	}
}
