/*
 * Order strategy for MIN_REPAY orders. Booking looks up the order's installment plan, builds a
 * min-repay context, books it onto a bill and finishes the order; liquidation spreads the
 * repayment over the customer's bills and then finishes the order. Neither path calls
 * CreditBalanceService, unlike NormalOrderStrategy.
 */
package com.galnovia.account.service.balance.strategy.order;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.BookContext;
import com.galnovia.account.service.installment.InstallmentPlanService;
import com.galnovia.account.service.liquidate.LiquidationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 账单过账支持类
 */
@Service
public class MinRepayStrategy extends OrderStrategy {
	private static final Logger log = LoggerFactory.getLogger(MinRepayStrategy.class);

	@Autowired
	private InstallmentPlanService installmentPlanService;

	@Override
	protected void excBook(PaymentOrder order) {
		transactionService.exec(() -> {
			// The plan lookup sits inside the exec lambda, so it runs in the same exec call as the
			// booking and the finish.
			BookContext context = BookContext.getMinRepayBookContext(order, billProperties, installmentPlanService.findByOrder(order));
			creditBillService.bookBill(context);
			paymentOrderService.finish(order);
			log.info("MinRepayStrategy booking success for transactionId: {}", order.getTransactionId());
		});
	}

	@Override
	protected LiquidationContext liquidate(PaymentOrder order) {
		log.info("liquidate order for transactionId = {}", order.getTransactionId());
		// Created outside the lambda so the caller gets back the context filled by liquidateBills
		// and can publish it.
		LiquidationContext context = new LiquidationContext(order);
		transactionService.exec(() -> {
			creditBillService.liquidateBills(context);
			paymentOrderService.finish(context.getOrder());
			log.info("MinRepayStrategy repayment success for order: {}", context.getOrderId());
		});
		return context;
	}

	@Override
	protected OrderType getRegisterType() {
		return OrderType.MIN_REPAY;
	}


}
