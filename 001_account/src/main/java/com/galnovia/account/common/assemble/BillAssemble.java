/*
 * Converts bill-side domain objects into API views: a CreditBill and its virtual accounts into the
 * customer's repayment view, and a PaymentOrder into the payment DTO. Both methods are static and
 * keep no state.
 */
package com.galnovia.account.common.assemble;

import com.galnovia.account.api.dto.PaymentOrderDTO;
import com.galnovia.account.api.vo.BillRepaymentVO;
import com.galnovia.account.api.vo.VirtualAccountVO;
import com.galnovia.account.domain.account.number.VirtualAccount;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.order.PaymentOrder;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 账单组装类
 */
public class BillAssemble {

	/**
	 * 待还账单信息: the bill's amounts, date and status with every virtual account given.
	 */
	public static BillRepaymentVO makeBillRepaymentVOByDebitAccountAndBill(List<VirtualAccount> accounts, CreditBill bill) {
		BillRepaymentVO vo = new BillRepaymentVO();
		vo.setBillId(bill.getId());
		vo.setCustomerName(bill.getCustomerName());
		vo.setTotalAmount(bill.getTotalShouldPayAmount());
		vo.setPaidOffAmount(bill.getTotalPaidAmount());
		vo.setRepaymentDate(bill.getRepaymentDate());
		// The status goes out as the enum constant's name, so the bill must carry a status; a null
		// one fails here with a NullPointerException.
		vo.setStatus(bill.getStatus().name());
		// Each virtual account becomes a number and bank code pair, kept in the list's order; an
		// empty list gives an empty accounts list.
		vo.setAccounts(accounts.stream()
				.map(account -> new VirtualAccountVO(account.getAccountNumber(), account.getBankCode()))
				.collect(Collectors.toList()));
		return vo;
	}

	/**
	 * The merchant name is left for the caller.
	 */
	public static PaymentOrderDTO toPaymentOrderDTO(PaymentOrder order) {
		PaymentOrderDTO dto = new PaymentOrderDTO();
		dto.setId(order.getId());
		dto.setAmount(order.getAmount());
		dto.setBillId(order.getBillId());
		dto.setTransactionId(order.getTransactionId());
		dto.setTransactionDate(order.getTransactionDate());
		dto.setBusinessType(order.getBusinessType());
		dto.setChannelType(order.getChannelType());
		dto.setThirdReference(order.getThirdReference());
		return dto;
	}
}
