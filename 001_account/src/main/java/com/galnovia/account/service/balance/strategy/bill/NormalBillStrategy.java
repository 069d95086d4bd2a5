/*
 * Bill-flow strategy for NORMAL orders, registered with CreditBillService under that type by the
 * inherited afterPropertiesSet; each booking builds a flow from the context and lets
 * normalBookBill fill it from that same context.
 */
package com.galnovia.account.service.balance.strategy.bill;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.domain.bill.flow.BillFlowRpt;
import com.galnovia.account.service.balance.BookContext;
import com.galnovia.account.service.balance.CreditBillService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 账单过账支持类
 */
@Component
public class NormalBillStrategy extends BillStrategy {


	@Autowired
	protected BillFlowRpt billFlowRpt;

	@Autowired
	protected CreditBillService creditBillService;


	@Override
	protected BillFlow createBillFlow(BookContext context) {
		BillFlow flow = new BillFlow(context);
		flow.normalBookBill(context);
		return flow;
	}

	@Override
	protected OrderType getRegisterType() {
		return OrderType.NORMAL;
	}

}
