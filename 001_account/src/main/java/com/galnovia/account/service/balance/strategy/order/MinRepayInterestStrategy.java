/*
 * Order strategy for MIN_REPAY_INTEREST orders. Booking builds an interest book context, books it
 * onto a bill and finishes the order within one transactionService.exec call; liquidation is
 * inherited unchanged from MinRepayStrategy.
 */
package com.galnovia.account.service.balance.strategy.order;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.BookContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 账单过账支持类
 */
@Service
public class MinRepayInterestStrategy extends MinRepayStrategy {
	private static final Logger log = LoggerFactory.getLogger(MinRepayInterestStrategy.class);

	@Override
	protected void excBook(PaymentOrder order) {
		transactionService.exec(() -> {
			// No installment plan is looked up here, unlike the parent's booking.
			BookContext context = BookContext.getInterestBookContext(order, billProperties);
			creditBillService.bookBill(context);
			paymentOrderService.finish(order);
			log.info("MinRepayStrategy booking success for transactionId: {}", order.getTransactionId());
		});
	}

	@Override
	protected OrderType getRegisterType() {
		return OrderType.MIN_REPAY_INTEREST;
	}


}
