/*
 * Bill-flow strategy for MIN_REPAY orders: each booking creates a flow from the context and fills
 * it through installmentBookBill with the context's installment plan. MinRepayInterestBillStrategy
 * extends it and overrides both of its methods.
 */
package com.galnovia.account.service.balance.strategy.bill;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.domain.bill.flow.BillFlowRpt;
import com.galnovia.account.service.balance.BookContext;
import com.galnovia.account.service.balance.CreditBillService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MinRepayBillStrategy extends BillStrategy {


	@Autowired
	protected BillFlowRpt billFlowRpt;

	@Autowired
	protected CreditBillService creditBillService;

	@Override
	protected BillFlow createBillFlow(BookContext context) {
		BillFlow flow = new BillFlow(context);
		flow.installmentBookBill(context.getInstallmentPlan());
		return flow;
	}

	@Override
	protected OrderType getRegisterType() {
		return OrderType.MIN_REPAY;
	}


}
