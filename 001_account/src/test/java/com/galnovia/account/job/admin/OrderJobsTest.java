package com.galnovia.account.job.admin;

import com.galnovia.account.api.dto.ManualOrderDTO;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.InterestService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;
import com.galnovia.protoss.api.type.PayType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertEquals;

/**
 * Pending and unfinished payment orders are settled; then the order in which a repayment
 * clears bills (bill.liquidate.repayment-order-map).
 */
public class OrderJobsTest extends AdminJobTestSupport {

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private InterestService interestService;

    /**
     * A payment left PENDING is settled by the status check and booked; a manual consumption
     * order, paid and never booked, is booked by the unfinished-order run.
     */
    @Test
    public void reconcilePendingAndUnfinishedOrders() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        Long orderId;
        // Held transfers leave the payment PENDING; released in finally so later payments go
        // through.
        holdTransfers(true);
        try {
            orderId = pay(customerId).getLong("orderId");
        } finally {
            holdTransfers(false);
        }
        PaymentOrder pending = order(orderId);
        assertEquals(PayStatus.PENDING, pending.getPayStatus());
        // the check takes orders older than 30 s only
        pending.setCreateTime(LocalDateTime.now().minusMinutes(1));
        paymentOrderRpt.save(pending);
        paymentOrderService.checkOrderStatus();
        await(() -> order(orderId).getStatus() == PaymentOrder.ExecuteStatus.FINISH);

        // Saved as paid but never booked, which the unfinished-order run picks up.
        PaymentOrder unfinished = new PaymentOrder(new ManualOrderDTO(BusinessType.CONSUMPTION, null, null, null,
                customerId, new BigDecimal("20000"), null, "manual", ChannelType.MANUAL));
        paymentOrderRpt.save(unfinished);
        admin(adminGet("/handler/delay/orders"));
        await(() -> order(unfinished.getId()).getStatus() == PaymentOrder.ExecuteStatus.FINISH);
        // 10,000 top-up + 20,000 manual order = 30,000.
        assertAmount("30000", openBill(customerId).getCreditedAmount());
    }

    /**
     * A repayment clears the oldest bill first, within it the overdue fee, then the service fee,
     * then the principal; what is left goes to the next bill.
     */
    @Test
    public void repaymentLiquidationOrder() {
        // Two days overdue and calculated: overdue fee 8,080, as in InterestJobsTest.
        CreditBill old = backDate(consumed("100000"), 2);
        interestService.calculate(old.getId());
        String customerId = old.getCustomerId();
        // This 50,000 lands on the new open bill, which brings a 500 service fee.
        bookService.consumptionMock(new BigDecimal("50000"), customerId);
        CreditBill next = openBill(customerId);

        // overdue fee 8,080 + service fee 1,000 + 5,000 of the principal
        bookService.repayment(repayment(customerId, "14080"));
        old = reload(old);
        assertAmount("8080", old.getOverdueAmountPaid());
        assertAmount("1000", old.getServiceAmountPaid());
        assertAmount("5000", old.getCreditedAmountPaid());
        assertAmount("0", reload(next).getTotalPaidAmount());

        // the rest of the old bill, then 500 service fee and 100 principal of the next
        bookService.repayment(repayment(customerId, "95600"));
        // 100,000 − 5,000 = 95,000 clears the old bill; 95,600 − 95,000 = 600 goes to the next,
        // fee first.
        assertEquals(BillStatus.PAIDOFF, reload(old).getStatus());
        assertAmount("500", reload(next).getServiceAmountPaid());
        assertAmount("100", reload(next).getCreditedAmountPaid());
    }

    private static PaymentResult repayment(String customerId, String amount) {
        PaymentResult result = new PaymentResult();
        result.setCustomerId(customerId);
        result.setAmount(new BigDecimal(amount));
        // A fresh id, so the two repayments carry different transaction ids.
        result.setTransactionId(UUID.randomUUID().toString());
        result.setBusinessType(BusinessType.REPAYMENT);
        result.setChannelType(ChannelType.BNI);
        result.setPayType(PayType.FULL);
        result.setStatus(PayStatus.SUCCESS);
        result.setFromAccountNumber("988" + customerId);
        result.setTransactionDate(LocalDateTime.now());
        return result;
    }
}
