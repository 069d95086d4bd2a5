/*
 * Exercises the minimum-repayment endpoint from start to finish. The call is refused while the
 * customer's only bill is still open. The bill's dates are then pushed back so that the interest
 * run marks it OUT and opens a new bill, after which the same call succeeds. The old bill ends
 * PAIDOFF, and its remaining credited and service amounts reappear on the new open bill. The
 * installment plan's interest is booked there as well, and a MIN_REPAY order points at the new
 * bill. Record, plan and order are fetched in a chain: record by customer and bill, plan by record
 * id, order by record id and the plan id as a string.
 */
package com.galnovia.account.job.app;

import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.CreditBillRpt;
import com.galnovia.account.domain.installment.InstallmentPlan;
import com.galnovia.account.domain.installment.InstallmentPlanRpt;
import com.galnovia.account.domain.installment.InstallmentRecordRpt;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.service.balance.InterestService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.installment.InstallmentPlanService;
import com.galnovia.account.utils.AccountDateUtils;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static com.galnovia.account.job.app.KasPayJobTest.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The minimum-repayment installment of an OUT bill, through AccountCtrl.
 */
public class MinRepayJobTest extends JobTestSupport {

    @Autowired
    private BookService bookService;

    @Autowired
    private InterestService interestService;

    @Autowired
    private CreditBillRpt creditBillRpt;

    @Autowired
    private InstallmentRecordRpt installmentRecordRpt;

    @Autowired
    private InstallmentPlanRpt installmentPlanRpt;

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private InstallmentPlanService installmentPlanService;

    @Test
    public void minRepayMovesTheOutBillOntoTheOpenBill() throws Exception {
        String cid = newCustomerId();
        openAccount(cid, "5000000");
        // One consumption of 100000 gives the open bill an amount that can later be carried onto
        // the next bill.
        bookService.consumptionMock(new BigDecimal("100000"), cid);
        CreditBill bill = creditBillRpt.findCustomerOpenBill(cid);
        String url = "/account/min/repay/bill/" + bill.getId();
        // Posting while the bill is still open must fail; assertFails checks the returned message.
        assertFails(post(url, cid, null), "Only an out bill can be paid at its minimum");

        // the cycle ended yesterday: the account's interest run puts the bill OUT and opens the next one
        LocalDate today = AccountDateUtils.getNow();
        // Together these dates make a 30-day cycle that ended yesterday, with the interest date
        // yesterday and the repayment date 9 days ahead. For example, if today is the 10th, the
        // cycle runs up to the 9th and repayment falls on the 19th.
        bill.setStartDate(today.minusDays(30));
        bill.setEndDate(today.minusDays(1));
        bill.setRepaymentDate(today.plusDays(9));
        bill.setInterestDate(today.minusDays(1));
        creditBillRpt.save(bill);
        interestService.calculate(bill.getId());
        // Reloaded once after the interest run and then kept as a snapshot, so later checks
        // compare against the rest amounts from before the minimum repayment changed the bill.
        CreditBill out = creditBillRpt.findById(bill.getId()).get();
        assertEquals(BillStatus.OUT, out.getStatus());

        assertTrue(post(url, cid, null).getBoolean("success"));
        assertEquals(BillStatus.PAIDOFF, creditBillRpt.findById(bill.getId()).get().getStatus());
        CreditBill open = creditBillRpt.findCustomerOpenBill(cid);
        // The open bill must now be a different bill, the one the interest run created.
        assertNotEquals(bill.getId(), open.getId());
        // BigDecimal values are compared with compareTo == 0 because equals also compares scale,
        // so 100000 and 100000.00 would count as different.
        assertEquals(0, out.getRestCreditedAmount().compareTo(open.getInstallmentCreditedAmount()));
        assertEquals(0, out.getRestCreditedAmount().compareTo(open.getCreditedAmount()));
        assertEquals(0, out.getRestServiceAmount().compareTo(open.getServiceAmount()));
        // the period's order is found as the service looks it up: business id = record, original id = plan
        Long recordId = installmentRecordRpt.findByCustomerIdAndBillId(cid, bill.getId()).getId();
        InstallmentPlan plan = installmentPlanRpt.findByInstallmentRecordId(recordId).get(0);
        Long planId = plan.getId();
        // The service's own lookup by customer and bill must return this same plan first.
        assertEquals(planId, installmentPlanService.findByCustomerIdAndBillId(cid, bill.getId()).get(0).getId());
        // the plan's fee is booked once, by its MIN_REPAY_INTEREST order
        assertEquals(0, plan.getInterestAmount().compareTo(open.getInterestAmount()));
        // The business id is the record id and the original id is the plan id as a string,
        // matching how the plan was found above.
        PaymentOrder order = paymentOrderService.findInstallmentConsumptionOrderByBusinessIdAndOriginalId(recordId,
                String.valueOf(planId), OrderType.MIN_REPAY);
        // The MIN_REPAY order must be booked onto the new open bill, not the one that was paid
        // off.
        assertEquals(open.getId(), order.getBillId());
    }
}
