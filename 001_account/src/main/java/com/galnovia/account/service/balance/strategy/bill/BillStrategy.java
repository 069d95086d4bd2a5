/*
 * Books payment orders onto a customer's open credit bill and spreads repayments across the bills
 * still owed. Subclasses supply the bill flow built for a booking and the order type they serve,
 * and afterPropertiesSet registers each subclass with CreditBillService under that type. bookBill
 * rejects an order that already has a flow, books the new flow onto the open bill, saves both and
 * then checks the flows' credited sum against the bill. liquidateBills walks the bills needing
 * repayment and creates one flow per bill it processes, until the amount runs out.
 */
package com.galnovia.account.service.balance.strategy.bill;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.config.BillLiquidateConfig;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.domain.bill.flow.BillFlowRpt;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.BookContext;
import com.galnovia.account.service.balance.CreditBillService;
import com.galnovia.account.service.liquidate.LiquidationContext;
import com.galnovia.account.utils.AmountUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 账单过账支持类
 */
public abstract class BillStrategy implements InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(BillStrategy.class);


	@Autowired
	protected BillFlowRpt billFlowRpt;

	@Autowired
	protected CreditBillService creditBillService;


	@Autowired
	private BillLiquidateConfig billLiquidateConfig;

	public void bookBill(BookContext context) {
		PaymentOrder order = context.getPaymentOrder();
		BillFlow flow = billFlowRpt.findByOrderId(order.getId());
		// An existing flow for this order id means the order was already booked, so a second call
		// fails instead of crediting the bill twice.
		if (Objects.nonNull(flow)) {
			throw new BusinessException("order " + order.getId() + " has been account to bill flow " + flow.getId());
		}
		CreditBill bill = creditBillService.queryOpenBill(context.getBalance());
		order.bindBill(bill.getId());
		flow = createBillFlow(context);
		bill.book(flow);
		billFlowRpt.save(flow);
		creditBillService.save(bill);
		// Runs after both saves, so the repository sum already includes the flow just written.
		verifyBook(bill);
	}

	protected abstract BillFlow createBillFlow(BookContext context);

	protected void verifyBook(CreditBill bill) {
		BigDecimal totalCreditedAmount = billFlowRpt.sumCreditedAmountByBillIdForBook(bill.getId());
		if (!AmountUtils.eq(bill.getCreditedAmount(), totalCreditedAmount)) {
			throw new RuntimeException("the sum perCreditedAmount of bill flow is not equals the bill creditedAmount");
		}
	}


	/**
	 * 决算多个bill
	 */
	public void liquidateBills(LiquidationContext context) {
		PaymentOrder order = context.getOrder();
		CreditBill currentOpenBill = creditBillService.queryOpenBillByCustomerId(order.getCustomerId());
		// The order is tied to the current open bill even though the payment may be spread over
		// older bills in the loop below.
		order.bindBill(currentOpenBill.getId());
		log.info("repayment amount {} , start to clear user {} bill", order.getAmount(), order.getCustomerId());
		List<CreditBill> bills = creditBillService.queryNeedRepayBill(order.getCustomerId());
		BigDecimal repayment = order.getAmount();
		for (CreditBill bill : bills) {
			if (AmountUtils.lessEqZero(bill.getTotalUnPayAmount())) {
				continue;
			}
			// Each bill receives the remainder left by the previous one; the remainder is tested
			// only after a call, so the first bill with unpaid balance is processed even when the
			// order amount is zero or less.
			repayment = liquidateBill(repayment, context, bill);
			if (AmountUtils.lessEqZero(repayment)) {
				break;
			}
		}
		// Computed over the whole list, including bills skipped for having nothing unpaid and
		// bills never reached after the break.
		context.setOccupyCapitalAmount(creditBillService.getOccupyCreditedAmount(bills));
	}

	/**
	 * 决算账单
	 */
	private BigDecimal liquidateBill(BigDecimal repayment, LiquidationContext context, CreditBill bill) {
		BillFlow billFlow = new BillFlow(context);
		// The returned value becomes the amount carried to the next bill in liquidateBills.
		repayment = billLiquidateConfig.liquidate(bill, billFlow, repayment);
		bill.paidOffCheck();
		// The snapshot follows paidOffCheck, so it records the bill as that check left it.
		billFlow.snapshotLiquidated(bill);
		billFlow.checkEffective();
		billFlowRpt.save(billFlow);
		creditBillService.save(bill);
		context.add(billFlow, bill);
		return repayment;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		creditBillService.registerStrategy(getRegisterType(), this);
	}

	protected abstract OrderType getRegisterType();


}
