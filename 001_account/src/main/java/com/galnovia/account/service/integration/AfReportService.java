/*
 * Sends event codes to CredinexAfFacade for a customer, based on bill state read from
 * CreditBillService. Each reporting method checks the bill it is given against the customer's
 * first bill or first overdue bill, and reports only when the ids match. That ties each event to
 * one bill per customer. reportHistoryData replays the same rules for every customer that has
 * bills. Errors are logged and swallowed everywhere except reportCustomerFirstBillOutToAf, which
 * lets them reach its caller.
 */
package com.galnovia.account.service.integration;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.service.balance.CreditBillService;
import com.galnovia.account.service.integration.arkham.CredinexAfFacade;
import com.galnovia.account.utils.AccountDateUtils;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class AfReportService {

	@Autowired
	private CredinexAfFacade facade;
	@Autowired
	private CreditBillService creditBillService;

	/**
	 * The N_ codes are sent for the customer's first overdue bill, and N_transaction is sent from
	 * reportToAf.
	 */
	private static final String type = "N_transaction";
	private static final String overdue_first = "N_first_overdue";
	private static final String paidoff = "N_paidoff";
	private static final String N_Overdue_T7 = "N_overdue_t7";

	/**
	 * The NEW_ codes are sent only for the customer's first bill.
	 */
	private static final String new_overdue_first = "NEW_overdue_first";
	private static final String new_paidoff = "NEW_paidoff";
	private static final String new_N_Overdue_T7 = "NEW_overdue_t7";
	private static final String new_first_bill_exceed_repayment_date = "NEW_first_bill_exceed_repayment_date";

	/**
	 * Long.valueOf throws NumberFormatException for a non-numeric id. That exception is caught and
	 * logged together with any error from the facade.
	 */
	public void reportToAf(String customerId) {
		try {
			facade.reportToAF(Long.valueOf(customerId), type);
			log.info("reportToAf to af success for user={}", customerId);
		}catch (Exception e) {
			log.error("reportToAf error", e);
		}
	}

	public void reportOverdueToAf(CreditBill overdueBill) {
		try {
			// rule: 逾期超过7天才上报overdue_t7
			int overdueDays = 7;
			// 计算新用户
			CreditBill firstBill = creditBillService.findCustomerFirstBill(overdueBill.getCustomerId());
			// This check and the first-overdue check below are independent. A bill that is both
			// the first bill and the first overdue bill triggers both the NEW_ and the N_ events.
			if (Objects.equals(overdueBill.getId(), firstBill.getId())) {
				log.info("reportOverdueToAf overdueBill={}, firstBill={}", overdueBill.getId(), firstBill.getId());
				facade.reportToAF(Long.valueOf(firstBill.getCustomerId()), new_overdue_first);
				// Days past the repayment date come from the difference in epoch days. With a
				// repayment date on the 10th and today the 18th, days is 8 and the T7 event is
				// sent. On the 17th, days is 7 and it is not sent.
				long days = AccountDateUtils.getNow().toEpochDay() - firstBill.getRepaymentDate().toEpochDay();
				if (days > overdueDays) {
					facade.reportToAF(Long.valueOf(firstBill.getCustomerId()), new_N_Overdue_T7);
				}
			}

			// A customer may have no overdue bill, so null is checked before the ids are compared.
			CreditBill firstOverdueBill = creditBillService.findFirstOverdueBill(overdueBill.getCustomerId());
			if (Objects.nonNull(firstOverdueBill)
					&& Objects.equals(firstOverdueBill.getId(), overdueBill.getId())) {
				log.info("reportOverdueToAf overdueBill={}, firstBill={}", overdueBill.getId(), firstOverdueBill.getId());
				facade.reportToAF(Long.valueOf(firstOverdueBill.getCustomerId()), overdue_first);
				long days = AccountDateUtils.getNow().toEpochDay() - firstOverdueBill.getRepaymentDate().toEpochDay();
				if (days > overdueDays) {
					facade.reportToAF(Long.valueOf(firstOverdueBill.getCustomerId()), N_Overdue_T7);
				}
			}
		} catch (Exception e) {
			log.error("reportFirstOverdueToAf error", e);
		}
	}

	public void reportOverdueBillPaidOffToAf(CreditBill bill) {
		try {
			CreditBill firstBill = creditBillService.findCustomerFirstBill(bill.getCustomerId());
			// new_paidoff needs three things: the given bill is the customer's first bill, it is
			// paid off, and lastOverdue() holds.
			if (firstBill.isPaidOff() && firstBill.lastOverdue() && Objects.equals(firstBill.getId(), bill.getId())) {
				log.info("reportOverdueBillPaidOffToAf new_paidoff overdueBill={}, cid={}", firstBill.getId(), firstBill.getCustomerId());
				facade.reportToAF(Long.valueOf(firstBill.getCustomerId()), new_paidoff);
			}

			// Af上报字段
			CreditBill paidOffBill = creditBillService.findFirstOverdueButPaidOffBillByCustomer(bill.getCustomerId());
			// paidoff is sent only when the given bill is the customer's first bill that was
			// overdue and is now paid off.
			if (Objects.nonNull(paidOffBill) && Objects.equals(bill.getId() ,paidOffBill.getId())) {
				log.info("reportOverdueBillPaidOffToAfAll N_paidoff bill={}", bill.getId());
				facade.reportToAF(Long.valueOf(bill.getCustomerId()), paidoff);
			}
		} catch (Exception e) {
			log.error("reportOverdueBillPaidOffToAf error", e);
		}
	}

	/**
	 * This method does not catch exceptions; reportHistoryData calls it inside its own try block.
	 */
	public void reportCustomerFirstBillOutToAf(CreditBill outBill) {
		CreditBill firstBill = creditBillService.findCustomerFirstBill(outBill.getCustomerId());
		if (Objects.equals(firstBill.getId(), outBill.getId())) {
			log.info("reportCustomerFirstBillOutToAf firstBill={}", firstBill.getId());
			facade.reportToAF(Long.valueOf(firstBill.getCustomerId()), new_first_bill_exceed_repayment_date);
		}
	}

	// 补报已有账单用户的历史AF事件
	public void reportHistoryData() {
		List<String> ids = creditBillService.findCustomerIdsInBill();
		// Each customer runs in its own try block, so a failure for one customer is logged and the
		// loop moves on to the next.
		ids.forEach(cid -> {
			try {
				CreditBill firstBill = creditBillService.findCustomerFirstBill(cid);
				// 1.customer_first_bill_exceed_repayment_date
				if (LocalDate.now().isAfter(firstBill.getRepaymentDate())) {
					reportCustomerFirstBillOutToAf(firstBill);
				}
				// 2.new_overdue_first
				if (firstBill.isOverdue() || firstBill.lastOverdue()) {
					facade.reportToAF(Long.valueOf(cid), new_overdue_first);
				}
				// 3.new_paidoff
				if (firstBill.lastOverdue() && firstBill.isPaidOff()) {
					facade.reportToAF(Long.valueOf(cid), new_paidoff);
					// For a paid bill, lateness is measured from the repayment date to the finish
					// date. For example, due on the 1st and finished on the 10th gives 9 days,
					// which is more than 7.
					long days = firstBill.getFinishTime().toLocalDate().toEpochDay() - firstBill.getRepaymentDate().toEpochDay();
					if (days > 7) {
						facade.reportToAF(Long.valueOf(firstBill.getCustomerId()), new_N_Overdue_T7);
					}
				}
				// 4.计算new新客逾期
				// A bill still overdue is measured up to today; a paid one was measured in step 3.
				if (firstBill.isOverdue()) {
					long days = LocalDate.now().toEpochDay() - firstBill.getRepaymentDate().toEpochDay();
					if (days > 7) {
						facade.reportToAF(Long.valueOf(firstBill.getCustomerId()), new_N_Overdue_T7);
					}
				}

				// 5.first_overdue
				CreditBill firstOverdueBill = creditBillService.findFirstOverdueBill(cid);
				if (Objects.isNull(firstOverdueBill)) {
					// This return ends only the current customer's lambda call. Steps 5 to 7 are
					// skipped when the customer has no overdue bill.
					return;
				}
				if (firstOverdueBill.isOverdue() || firstOverdueBill.lastOverdue()) {
					facade.reportToAF(Long.valueOf(cid), overdue_first);
				}

				// 6.paidoff
				if (firstOverdueBill.lastOverdue() && firstOverdueBill.isPaidOff()) {
					facade.reportToAF(Long.valueOf(cid), paidoff);
					long days = firstOverdueBill.getFinishTime().toLocalDate().toEpochDay() - firstOverdueBill.getRepaymentDate().toEpochDay();
					if (days > 7) {
						// firstBill and firstOverdueBill belong to the same customer, so either
						// customer id gives the same value here.
						facade.reportToAF(Long.valueOf(firstBill.getCustomerId()), N_Overdue_T7);
					}
				}
				// 7.计算首次逾期账单逾期超7天
				if (firstOverdueBill.isOverdue()) {
					long days = LocalDate.now().toEpochDay() - firstOverdueBill.getRepaymentDate().toEpochDay();
					if (days > 7) {
						facade.reportToAF(Long.valueOf(firstOverdueBill.getCustomerId()), N_Overdue_T7);
					}
				}

				log.info("finish reportHistoryData for cid={}", cid);
			} catch (Exception e) {
				log.error("cid={}, reportHistoryData  error", cid, e);
			}
		});
	}

}
