/*
 * Data holder for one bill awaiting repayment: ids, customer name, payment code, total and paid
 * amounts, a repayment date and a list of VirtualAccountVO entries. The fields are protected, so
 * subclasses and classes in the same package can reach them directly. Nothing is derived here, so
 * no remaining amount is computed from totalAmount and paidOffAmount.
 */
package com.galnovia.account.api.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * 待还账单信息VO
 */
public class BillRepaymentVO {

	/**
	 * 信用账单id
	 */
	protected Long billId;

	/**
	 * 用户名
	 */
	protected String customerName;

	/**
	 * 还款编号
	 */
	protected String paymentCode;

	/**
	 * 账单总额
	 */
	protected BigDecimal totalAmount;

	/** 
	 * 已还款金额 
	 */
	protected BigDecimal paidOffAmount;

	/**
	 *  最低还款日期
	 */
	@JsonFormat(pattern = "dd/MM/yy")
	protected LocalDate repaymentDate;

	/**
	 * 账单状态
	 */
	protected String status;

	/**
	 * BCA流水号等参数，BNI流水号等参数
	 */
	protected List<VirtualAccountVO> accounts;

	public void setBillId(Long billId) {
		this.billId = billId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setPaidOffAmount(BigDecimal paidOffAmount) {
		this.paidOffAmount = paidOffAmount;
	}

	/**
	 * Jackson writes this date with the dd/MM/yy pattern: day, month and a two-digit year
	 * separated by slashes.
	 */
	public void setRepaymentDate(LocalDate repaymentDate) {
		this.repaymentDate = repaymentDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The list reference is kept exactly as passed, not copied.
	 */
	public void setAccounts(List<VirtualAccountVO> accounts) {
		this.accounts = accounts;
	}

	public Long getBillId() {
		return billId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public BigDecimal getPaidOffAmount() {
		return paidOffAmount;
	}

	public LocalDate getRepaymentDate() {
		return repaymentDate;
	}

	public String getStatus() {
		return status;
	}

	public List<VirtualAccountVO> getAccounts() {
		return accounts;
	}
}
