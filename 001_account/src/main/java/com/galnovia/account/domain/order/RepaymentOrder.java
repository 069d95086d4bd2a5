/*
 * PaymentOrder subtype that adds nothing and only passes a PaymentResult to its parent.
 */
package com.galnovia.account.domain.order;

import com.galnovia.protoss.api.response.PaymentResult;

public class RepaymentOrder extends PaymentOrder {

	public RepaymentOrder(PaymentResult result) {
		super(result);
	}
}
