/*
 * PaymentOrder subtype that adds nothing and only passes a PaymentResult to its parent.
 */
package com.galnovia.account.domain.order;

import com.galnovia.protoss.api.response.PaymentResult;

public class RefundOrder extends PaymentOrder {

	public RefundOrder(PaymentResult result) {
		super(result);
	}
}
