/*
 * Builds MessageEvent objects for customer notifications from payment orders, credit bills, credit
 * balances and credit grants, using static factory methods and no state beyond a shared date
 * pattern. Each builder creates an event keyed by customer id, sets an event name and type (NOTIFY
 * for account notices, COLLECTION for overdue and warning reminders) and adds named template
 * parameters. Bill-based reminders first call makeBillEvent for the common bill fields and then
 * set their own event name on top.
 */
package com.galnovia.account.common.assemble;

import com.yinsan.common.utils.date.DateUtils;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.msg.MessageEvent;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * @Description 短信组装类
 */
public class SmsAssemble {
	/**
	 * Day, then month, then four-digit year; used for every formatted date parameter in
	 * makeBillEvent.
	 */
	private static String date_pattern = "dd/MM/yyyy";

	/**
	 * 消费事件
	 */
	public static MessageEvent makeConsumptionEvent(PaymentOrder order, CreditBill bill) {
		MessageEvent event = make(order.getCustomerId());
		event.setEvent(MessageEvent.EventName.CONSUMPTION, MessageEvent.EventType.NOTIFY);
		event.addParam("AMOUNT_CONSUMPTION", order.getAmount());
		// Only the day-of-month number is sent here, not the full date.
		event.addParam("REPAYMENT_DATE", bill.getRepaymentDate().getDayOfMonth());
		return event;
	}

	/**
	 * 账单还款事件
	 */
	public static MessageEvent makeRepaymentEvent(PaymentOrder order) {
		MessageEvent event = new MessageEvent(order.getCustomerId());
		event.setEvent(MessageEvent.EventName.BILL_PART_PAID, MessageEvent.EventType.NOTIFY);
		event.addParam("AMOUNT_REPAYMENT", order.getAmount());
		event.setOrderID(order.getId());
		return event;
	}

	/**
	 * 账单还清事件
	 */
	public static MessageEvent makePaidOffEvent(String customerId, Long billId) {
		MessageEvent event = new MessageEvent(customerId);
		event.setEvent(MessageEvent.EventName.BILL_PAID_OFF, MessageEvent.EventType.NOTIFY);
		event.addParam("BILL_ID", billId);
		return event;
	}

	/**
	 * Same as the overload above but with no BILL_ID parameter, for callers without a specific
	 * bill.
	 */
	public static MessageEvent makePaidOffEvent(String customerId) {
		MessageEvent event = new MessageEvent(customerId);
		event.setEvent(MessageEvent.EventName.BILL_PAID_OFF, MessageEvent.EventType.NOTIFY);
		return event;
	}

	/**
	 * 逾期事件
	 */
	public static MessageEvent makeOverdueEvent(CreditBill bill) {
		MessageEvent event = makeBillEvent(bill);
		// The event name is set after makeBillEvent, which sets none itself, so every bill
		// parameter stays attached to the overdue event.
		event.setEvent(MessageEvent.EventName.OVERDUE, MessageEvent.EventType.COLLECTION);
		return event;
	}

	/**
	 * 预警事件
	 */
	public static MessageEvent makeWarningEvent(CreditBill bill, String eventName, long days) {
		MessageEvent event = makeBillEvent(bill);
		event.setOrderID(bill.getId());
		event.addParam("DAY", days);
		// The event name comes from the caller, so one builder serves several warning kinds; DAY
		// carries the caller's day count next to the DAYS value computed by makeBillEvent.
		event.setEvent(eventName, MessageEvent.EventType.COLLECTION);
		return event;
	}

	public static MessageEvent makeModifyBalanceEvent(CreditBalance balance) {
		MessageEvent event = make(balance.getCustomerId());
		event.setEvent(MessageEvent.EventName.NEW_QUOTA, MessageEvent.EventType.NOTIFY);
		event.addParam("NEW_QUOTA", balance.getLineAmount());
		return event;
	}

	/**
	 * 账单基础信息
	 */
	public static MessageEvent makeBillEvent(CreditBill bill) {
		MessageEvent event = make(bill.getCustomerId());
		event.setOrderID(bill.getId());
		// Days since the repayment date: positive once it has passed, zero on the day itself,
		// negative before it; a repayment date three days ago gives 3.
		Long days = LocalDate.now().toEpochDay() - bill.getRepaymentDate().toEpochDay();
		event.addParam("DAYS", days);
		event.addParam("BILL_ID", bill.getId());
		event.addParam("BILL_AMOUNT", bill.getTotalUnPayAmount());
		event.addParam("MONTH", bill.getEndDate().getMonthValue());
		event.addParam("START_DATE", DateUtils.format(bill.getStartDate(), date_pattern));
		event.addParam("END_DATE", DateUtils.format(bill.getEndDate(), date_pattern));
		// REPAYMENT_DATE is the bare day of month, while REPAYMENT_DAY on the next line is the
		// full formatted date.
		event.addParam("REPAYMENT_DATE", bill.getRepaymentDate().getDayOfMonth());
		event.addParam("REPAYMENT_DAY", DateUtils.format(bill.getRepaymentDate(), date_pattern));
		event.addParam("OVERDUE_DAYS", bill.getOverdueDays());
		return event;
	}

	/**
	 * 信用额度申请成功
	 */
	public static MessageEvent creditedSuccess(String customerId, BigDecimal creditAmount) {
		MessageEvent event = make(customerId);
		event.setEvent(MessageEvent.EventName.GET_CREDIT_SUCCESS, MessageEvent.EventType.NOTIFY);
		event.addParam("CREDIT_LIMIT", creditAmount);
		return event;
	}

	private static MessageEvent make(String customerId) {
		return new MessageEvent(customerId);
	}
}
