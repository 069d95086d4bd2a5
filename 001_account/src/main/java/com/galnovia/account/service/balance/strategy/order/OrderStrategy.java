/*
 * Entry points for booking and liquidating payment orders, each run through tryLockAndUnlock on
 * the customer's account key. Both re-read the order inside that call and act only if its current
 * state allows, delegating the type-specific work to the subclass's excBook or liquidate;
 * afterPropertiesSet registers each subclass with BookService under its order type. Any failure is
 * logged, sent as a warning message and rethrown wrapped in RuntimeException. The
 * first-consumption report is handled differently, since its errors are only logged.
 */
package com.galnovia.account.service.balance.strategy.order;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.service.TransactionService;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.balance.CreditBillService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.integration.AfReportService;
import com.galnovia.account.service.liquidate.LiquidationContext;
import com.galnovia.account.service.msg.MsgService;
import com.galnovia.account.utils.EventPublisher;
import com.galnovia.account.utils.RedisKey;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 账单过账支持类
 */
public abstract class OrderStrategy extends BaseSupport implements InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(OrderStrategy.class);

	@Autowired
	protected BookService bookService;
	@Autowired
	protected MsgService msgService;

	@Autowired
	protected BillProperties billProperties;

	@Autowired
	protected CreditBillService creditBillService;
	@Autowired
	protected TransactionService transactionService;
	@Autowired
	protected CreditBalanceService creditBalanceService;

	@Autowired
	protected PaymentOrderService paymentOrderService;

	@Autowired
	private AfReportService afReportService;

	public void bookOrder(PaymentOrder order) {
		String redisKey = RedisKey.getUserAccountLockKey(order.getCustomerId());
		tryLockAndUnlock(redisKey, () -> {
			try {
				// The decision uses the stored order state, not the caller's copy.
				PaymentOrder latest = paymentOrderService.findById(order.getId());
				if (latest.canBook()) {
					excBook(order);
					// Reached only after excBook returns without throwing.
					reportFirstConsumption2Af(order);
				} else {
					log.info("order can't book , pay status={}, status={}", latest.getPayStatus(), latest.getStatus());
				}

			} catch (Exception e) {
				log.error("bookOrder error", e);
				msgService.sendWarningMsg("bookWithLock: " + e.getMessage());
				throw new RuntimeException(e);
			}
		});
	}


	private void reportFirstConsumption2Af(PaymentOrder order) {
		try {
			PaymentOrder firstOrder = paymentOrderService.findCustomerFirstConsumptionOrder(order.getCustomerId());
			// The report goes out only when this order is the customer's first consumption order;
			// a null result throws inside the try and is only logged, so booking is unaffected.
			if (Objects.equals(order.getId(), firstOrder.getId())) {
				afReportService.reportToAf(order.getCustomerId());
			}
		} catch (Exception e) {
			log.info("reportFirstConsumption2Af error", e);
		}
	}


	protected abstract void excBook(PaymentOrder order);


	public void liquidateOrder(PaymentOrder order) {
		String redisKey = RedisKey.getUserAccountLockKey(order.getCustomerId());
		tryLockAndUnlock(redisKey, () -> {
			try {
				// The order is read again under the lock, so a call that waited sees it finished.
				PaymentOrder latest = paymentOrderService.findById(order.getId());
				// If the order cannot be liquidated, nothing happens and nothing is logged.
				if (latest.canLiquidate()) {
					// Liquidation receives the re-read order, and its context is published as a
					// CREDINEX_REPAYMENT event only after liquidate returns.
					LiquidationContext context = liquidate(latest);
					EventPublisher.publish(new InnerEvent(InnerEventName.CREDINEX_REPAYMENT, context));
				}
			} catch (Exception e) {
				log.error("liquidateOrder error", e);
				msgService.sendWarningMsg("liquidateWithLock: " + e.getMessage());
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * 决算商圈订单
	 */
	protected abstract LiquidationContext liquidate(PaymentOrder order);


	@Override
	public void afterPropertiesSet() throws Exception {
		bookService.registerStrategy(getRegisterType(), this);
	}

	protected abstract OrderType getRegisterType();


}
