package com.galnovia.account.common.assemble;

import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.ayo.AyoConnectInquiry;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.protoss.api.request.pay.TransferRequest;
import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

/**
 * 支付订单组装类
 */
public class PaymentOrderAssemble {

	/**
	 * PENDING KAS consumption, saved before the pay call; the result later fills the transaction.
	 */
	public static PaymentOrder toPendingOrder(String customerId, RequestPayDTO dto) {
		PaymentOrder order = toPendingConsumption(customerId, dto, ChannelType.KAS);
		// For KAS the account number is the customer id itself, and toTransfer sends it as the
		// transfer's account number.
		order.setUserAccountNumber(customerId);
		return order;
	}

	/**
	 * PENDING AYO consumption. The business id is the inquiry id, by which the payment and the
	 * pending/success checks find it; the inquiry's category (Pulsa, PaketData...) is kept as
	 * payBankCode, which the monthly Pulsa total and the bill detail read.
	 */
	public static PaymentOrder toPendingAyoOrder(String customerId, RequestPayDTO dto, AyoConnectInquiry inquiry) {
		PaymentOrder order = toPendingConsumption(customerId, dto, ChannelType.AYO);
		// AYO uses the account number the inquiry was made for, not the customer id.
		order.setUserAccountNumber(inquiry.getAccountNumber());
		order.setBusinessId(inquiry.getInquiryId());
		order.setPayBankCode(inquiry.getCategory());
		return order;
	}

	/**
	 * KAS transfer of the order; it pays the QR code of the merchant that KasPaymentService set on
	 * the order.
	 */
	public static TransferRequest toTransferRequest(PaymentOrder order, CreditBalance balance, String clientName) {
		TransferRequest request = toTransfer(order, balance, clientName);
		// Throws a NullPointerException when no merchant has been set on the order.
		request.setPaymentCode(order.getPaymentMerchant().getPaymentCode());
		return request;
	}

	/**
	 * AYO transfer of the order. The product code goes in place of a payment code, which is left
	 * unset.
	 */
	public static TransferRequest toTransferAyoRequest(PaymentOrder order, CreditBalance balance, String clientName, String productCode) {
		TransferRequest request = toTransfer(order, balance, clientName);
		request.setProductCode(productCode);
		return request;
	}

	/**
	 * Fields shared by every pending consumption. The id stays null until the order is saved.
	 */
	private static PaymentOrder toPendingConsumption(String customerId, RequestPayDTO dto, ChannelType channelType) {
		PaymentOrder order = new PaymentOrder();
		order.setCustomerId(customerId);
		order.setAmount(dto.getAmount());
		order.setBusinessType(BusinessType.CONSUMPTION);
		order.setChannelType(channelType);
		order.setPayStatus(PayStatus.PENDING);
		order.setOrderType(OrderType.NORMAL);
		return order;
	}

	/**
	 * The relation id is the order id as a string; the pay result carries it back.
	 */
	private static TransferRequest toTransfer(PaymentOrder order, CreditBalance balance, String clientName) {
		TransferRequest request = new TransferRequest();
		request.setPlatformName(PlatformName.CREDINEX);
		request.setClientName(clientName);
		request.setCustomerId(balance.getCustomerId());
		request.setCustomerName(balance.getCustomerName());
		request.setAccountNumber(order.getUserAccountNumber());
		request.setAmount(order.getAmount());
		// Save the order first. An unsaved order has a null id, and String.valueOf turns it into
		// the text "null".
		request.setRelationId(String.valueOf(order.getId()));
		request.setBusinessType(order.getBusinessType());
		request.setChannelType(order.getChannelType());
		return request;
	}
}
