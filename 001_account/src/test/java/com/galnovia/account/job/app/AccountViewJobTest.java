/*
 * Drives the account read and repayment-day endpoints over HTTP with the inherited get, post and
 * call helpers. Each helper sends a request for a given customer and hands back the JSON envelope
 * with its success, message and data fields. Every test starts from a fresh customer id and an
 * opened credit line, and books consumptions straight through BookService. The answers are then
 * cross-checked against the stored open bill and credit balance. Failures are checked with
 * KasPayJobTest.assertFails, which matches only the start of the message.
 */
package com.galnovia.account.job.app;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.dto.BillRepaymentDayReq;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.CreditBillRpt;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.utils.RepaymentDateUtils;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static com.galnovia.account.job.app.KasPayJobTest.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Repayment numbers, balance/overview/wallet, bills and orders, the repayment day and its
 * rules, through AccountCtrl. A consumption is booked with the back door's mock consumption.
 */
public class AccountViewJobTest extends JobTestSupport {

    /**
     * Books consumptions directly, so a bill and an order exist without going through a payment.
     */
    @Autowired
    private BookService bookService;

    /**
     * Source of the open bill that the endpoint answers are compared with.
     */
    @Autowired
    private CreditBillRpt creditBillRpt;

    @Test
    public void repaymentNumbers() throws Exception {
        String cid = newCustomerId();
        openAccount(cid, "1000000");
        assertEquals("[\"BNI\",\"MANDIRI\"]", get("/account/repayment/banks", null).getString("data"));
        String number = get("/account/virtual/repayment/BNI", cid).getString("data");
        // Asking twice gives the same number, so the virtual account is kept rather than issued
        // anew for each request.
        assertEquals(number, get("/account/virtual/repayment/BNI", cid).getString("data"));
        // Opening the account already leaves an open bill, so one exists before any consumption.
        Long billId = creditBillRpt.findCustomerOpenBill(cid).getId();
        // call is used instead of get because this request needs a query parameter built with the
        // MockMvc builder.
        JSONObject code = call(MockMvcRequestBuilders.get("/account/bill/paymentCode")
                .param("billId", billId.toString()), cid).getJSONObject("data");
        assertEquals(billId, code.getLong("billId"));
        assertEquals(number, code.getJSONArray("accounts").getJSONObject(0).getString("accountNumber"));
        // another customer naming this customer gets no answer for the bill
        String other = newCustomerId();
        openAccount(other, "1000000");
        // The request names cid as customerId but is sent as other, and it ends in the
        // bill-not-found message, so the parameter does not let one customer reach another's bill.
        assertFails(call(MockMvcRequestBuilders.get("/account/bill/paymentCode")
                .param("customerId", cid).param("billId", billId.toString()), other), "Can't find bill by billId " + billId);
    }

    @Test
    public void balanceOverviewAndWallet() throws Exception {
        String cid = newCustomerId();
        openAccount(cid, "2000000");
        bookService.consumptionMock(new BigDecimal("50000"), cid);
        JSONObject balance = get("/account/balance", cid).getJSONObject("data");
        // Amounts are compared with compareTo because BigDecimal equals also compares scale. The
        // 2,000,000 line minus the 50,000 consumption leaves 1,950,000 available.
        assertEquals(0, new BigDecimal("2000000").compareTo(balance.getBigDecimal("lineAmount")));
        assertEquals(0, new BigDecimal("1950000").compareTo(balance.getBigDecimal("availableAmount")));
        assertEquals("ACTIVE", balance.getString("status"));
        JSONObject overview = get("/account/overview", cid).getJSONObject("data");
        assertEquals(0, new BigDecimal("1950000").compareTo(overview.getJSONObject("balance").getBigDecimal("availableAmount")));
        // The overview's amount due is the open bill's total unpaid amount.
        assertEquals(0, creditBillRpt.findCustomerOpenBill(cid).getTotalUnPayAmount()
                .compareTo(overview.getBigDecimal("totalShouldPayAmount")));
        // the stand-in wallet starts at 10000000 and nothing was transferred out of it
        assertEquals(0, new BigDecimal("10000000").compareTo(get("/account/wallet/balance", cid).getBigDecimal("data")));
    }

    @Test
    public void billsAndOrders() throws Exception {
        String cid = newCustomerId();
        openAccount(cid, "1000000");
        bookService.consumptionMock(new BigDecimal("50000"), cid);
        CreditBill bill = creditBillRpt.findCustomerOpenBill(cid);
        // The last bill is the open one, and its principal is the single 50,000 consumption.
        JSONObject last = get("/account/bill/last", cid).getJSONObject("data");
        assertEquals(bill.getId(), last.getLong("billId"));
        assertEquals(0, new BigDecimal("50000").compareTo(last.getBigDecimal("principleAmount")));
        JSONArray history = get("/account/bill/history?page=1", cid).getJSONArray("data");
        // A new customer has only the one open bill on the first page.
        assertEquals(1, history.size());
        assertEquals(bill.getId(), history.getJSONObject(0).getLong("billId"));
        JSONArray orders = get("/account/bill/orders?page=1&billId=" + bill.getId(), cid).getJSONArray("data");
        // The mock consumption left exactly one order on the bill, for its full amount.
        assertEquals(1, orders.size());
        assertEquals(0, new BigDecimal("50000").compareTo(orders.getJSONObject(0).getBigDecimal("amount")));
    }

    @Test
    public void repaymentDay() throws Exception {
        String cid = newCustomerId();
        openAccount(cid, "1000000");
        CreditBill bill = creditBillRpt.findCustomerOpenBill(cid);
        JSONObject day = get("/account/bill/repayment/day", cid).getJSONObject("data");
        // A new account starts on repayment day 25 and may still change it.
        assertEquals(25, day.getIntValue("repaymentDay"));
        assertTrue(day.getBoolean("modifyStatus"));
        // The preview answers with the day asked for.
        assertEquals(10, get("/account/bill/repayment/day/preview?repaymentDay=10", cid).getJSONObject("data")
                .getIntValue("repaymentDay"));
        JSONObject current = get("/account/bill/repayment/day/current", cid).getJSONObject("data");
        // The current endpoint reports the day of month of the open bill's repayment date and of
        // its end date.
        assertEquals(bill.getRepaymentDate().getDayOfMonth(), current.getIntValue("repaymentDay"));
        assertEquals(bill.getEndDate().getDayOfMonth(), current.getIntValue("billOutDay"));
        assertTrue(post("/account/bill/repayment/day", cid, dayReq(10)).getBoolean("success"));
        // The new day is stored on the customer's credit balance.
        assertEquals(10, (int) creditBalanceRpt.findByCustomerId(cid).getRepaymentDay());
    }

    @Test
    public void repaymentDayRules() throws Exception {
        String cid = newCustomerId();
        openAccount(cid, "1000000");
        // Days outside 1 to 28 are refused both by the preview (29) and by the update (0).
        assertFails(get("/account/bill/repayment/day/preview?repaymentDay=29", cid), "repayment day must be between 1 and 28");
        assertFails(post("/account/bill/repayment/day", cid, dayReq(0)), "repayment day must be between 1 and 28");
        assertTrue(post("/account/bill/repayment/day", cid, dayReq(10)).getBoolean("success"));
        // the change counts from the next bill, and the cool-down starts there
        assertFalse(get("/account/bill/repayment/day", cid).getJSONObject("data").getBoolean("modifyStatus"));
        // Only the start of the refusal is matched; a second change while the cool-down runs is
        // refused.
        assertFails(post("/account/bill/repayment/day", cid, dayReq(12)), "repayment day can be modified from ");
        // a day that a month lacks falls on its last day, and the next month keeps the day asked for
        assertEquals(LocalDate.of(2027, 4, 30), RepaymentDateUtils.getRepaymentDate(LocalDate.of(2027, 4, 10), 31));
        // From 20 February the date lands in March on the 31st itself, rather than on February's
        // last day. From 10 April, by contrast, it stays in April and is cut to the 30th.
        assertEquals(LocalDate.of(2027, 3, 31), RepaymentDateUtils.getRepaymentDate(LocalDate.of(2027, 2, 20), 31));
    }

    /**
     * Builds the request body with only the repayment day set.
     */
    private static BillRepaymentDayReq dayReq(int day) {
        BillRepaymentDayReq req = new BillRepaymentDayReq();
        req.setRepaymentDay(day);
        return req;
    }
}
