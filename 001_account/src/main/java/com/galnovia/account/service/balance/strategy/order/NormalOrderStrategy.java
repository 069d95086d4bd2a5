/*
 * Order strategy for NORMAL orders. Booking first uses credit balance for the order, then books it
 * onto the open bill and finishes it, all inside one exec call, and sends a consumption SMS
 * afterwards outside that call. Liquidation pays down bills first and then updates the balance
 * from the resulting context.
 */
package com.galnovia.account.service.balance.strategy.order;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.BookContext;
import com.galnovia.account.service.liquidate.LiquidationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 账单过账支持类
 */
@Service
public class NormalOrderStrategy extends OrderStrategy {
	private static final Logger log = LoggerFactory.getLogger(NormalOrderStrategy.class);


	@Override
	protected void excBook(PaymentOrder order) {
		transactionService.exec(() -> {
			BookContext context = new BookContext(order, billProperties);
			// Balance use comes before bill booking, and both receive the same context object.
			creditBalanceService.useForBook(context);
			creditBillService.bookBill(context);
			paymentOrderService.finish(order);
			log.info("NormalOrderStrategy booking success for transactionId {}", order.getTransactionId());
		});
		// 消费短信通知
		sendConsumptionSms(order);
	}

	@Override
	protected LiquidationContext liquidate(PaymentOrder order) {
		log.info("NormalOrderStrategy liquidate order for transactionId = {}", order.getTransactionId());
		LiquidationContext context = new LiquidationContext(order);
		transactionService.exec(() -> {
			creditBillService.liquidateBills(context);
			// Runs after liquidateBills, so the context it receives already holds the flows and
			// the occupied amount recorded there.
			creditBalanceService.useForLiquidate(context);
			paymentOrderService.finish(context.getOrder());
			log.info("NormalOrderStrategy repayment success for order: {}", context.getOrderId());
		});
		return context;
	}

	@Override
	protected OrderType getRegisterType() {
		return OrderType.NORMAL;
	}
}
