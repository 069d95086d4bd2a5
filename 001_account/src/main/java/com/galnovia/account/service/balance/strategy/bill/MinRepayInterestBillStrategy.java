/*
 * Bill-flow strategy for MIN_REPAY_INTEREST orders: instead of using an installment plan, it adds
 * the context's whole book amount to the flow as per-interest amount, and registers under its own
 * type although it extends MinRepayBillStrategy.
 */
package com.galnovia.account.service.balance.strategy.bill;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.service.balance.BookContext;

import org.springframework.stereotype.Component;

@Component
public class MinRepayInterestBillStrategy extends MinRepayBillStrategy {

	@Override
	protected BillFlow createBillFlow(BookContext context) {
		BillFlow flow = new BillFlow(context);
		flow.addPerInterestAmount(context.getBookAmount());
		return flow;
	}

	@Override
	protected OrderType getRegisterType() {
		return OrderType.MIN_REPAY_INTEREST;
	}


}
