/*
 * PaymentOrder subtype that adds nothing and only passes a PaymentResult to its parent.
 */
package com.galnovia.account.domain.order;

import com.galnovia.protoss.api.response.PaymentResult;

public class WithdrawOrder extends PaymentOrder {

	public WithdrawOrder(PaymentResult result) {
		super(result);
	}
}
