/*
 * Drives the AdminCtrl endpoints under ADMIN as operator 7 through the admin helper and checks the
 * results in the repositories. Status changes are checked against both the CreditBalance status
 * and the SystemOperatorLog rows, in call order. Bill views start from a real top-up paid through
 * pay, and await polls until its order reaches FINISH. The bill back doors are checked through the
 * bills they create or change.
 */
package com.galnovia.account.job.admin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.log.SystemOperatorLog;
import com.galnovia.account.domain.log.SystemOperatorLogRpt;
import com.galnovia.account.domain.order.PaymentOrder;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Sort;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The admin endpoints of AdminCtrl and the bill back doors.
 */
public class AdminJobsTest extends AdminJobTestSupport {

    @Autowired
    private SystemOperatorLogRpt systemOperatorLogRpt;

    /**
     * Each status endpoint sets the status and logs the operator of the adminId header; LOCK
     * can not be set.
     */
    @Test
    public void freezeAndActivateAccount() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        // FREEZE is set through the JSON body of the status endpoint.
        assertTrue(admin(MockMvcRequestBuilders.post(ADMIN + "/status").contentType(MediaType.APPLICATION_JSON)
                .content("{\"customerId\":\"" + customerId + "\",\"status\":\"FREEZE\"}")).getBooleanValue("success"));
        assertEquals(AccountStatus.FREEZE, creditBalanceRpt.findByCustomerId(customerId).getStatus());
        admin(adminGet("/active").param("customerId", customerId));
        assertEquals(AccountStatus.ACTIVE, creditBalanceRpt.findByCustomerId(customerId).getStatus());
        admin(adminGet("/inactive").param("customerId", customerId));
        assertEquals(AccountStatus.FREEZE, creditBalanceRpt.findByCustomerId(customerId).getStatus());
        admin(adminGet("/test/active").param("customerId", customerId));
        assertEquals(AccountStatus.ACTIVE, creditBalanceRpt.findByCustomerId(customerId).getStatus());
        // LOCK is refused by the same endpoint.
        assertFalse(admin(MockMvcRequestBuilders.post(ADMIN + "/status").contentType(MediaType.APPLICATION_JSON)
                .content("{\"customerId\":\"" + customerId + "\",\"status\":\"LOCK\"}")).getBooleanValue("success"));

        SystemOperatorLog probe = new SystemOperatorLog();
        probe.setCustomerId(customerId);
        List<SystemOperatorLog> logs = systemOperatorLogRpt.findAll(Example.of(probe), Sort.by("id"));
        // The four accepted changes (FREEZE, active, inactive, test/active) each logged once; the
        // refused LOCK left no log. Sorting by id keeps call order.
        assertEquals(4, logs.size());
        assertEquals("7", logs.get(0).getUserId());
        assertEquals("ACTIVE>FREEZE", logs.get(0).getOriginalValue() + ">" + logs.get(0).getTargetValue());
        assertEquals("FREEZE>ACTIVE", logs.get(3).getOriginalValue() + ">" + logs.get(3).getTargetValue());
    }

    /**
     * The repayment page, the orders of a bill (with the merchant) and the collection views.
     */
    @Test
    public void adminViewsOfBills() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        Long orderId = pay(customerId).getLong("orderId");
        // The payment order is polled for up to 30 seconds until it reaches FINISH, before its
        // bill is read.
        await(() -> order(orderId).getStatus() == PaymentOrder.ExecuteStatus.FINISH);
        CreditBill bill = openBill(customerId);

        JSONArray page = admin(adminGet("/repayment/bill").param("customerId", customerId))
                .getJSONObject("data").getJSONArray("data");
        assertEquals(1, page.size());
        assertEquals(bill.getId(), page.getJSONObject(0).getLong("id"));
        // The capital is the 10,000 top-up.
        assertAmount("10000", page.getJSONObject(0).getBigDecimal("capitalAmount"));
        // the mobile filter alone finds the bill; the page answers the page and size asked for
        bill.setCustomerPhone("81" + customerId);
        // The phone is saved on the bill so the mobile filter below has something to match.
        creditBillRpt.save(bill);
        JSONObject byMobile = admin(adminGet("/repayment/bill").param("mobile", "81" + customerId)).getJSONObject("data");
        assertEquals(1, byMobile.getIntValue("total"));
        assertEquals(bill.getId(), byMobile.getJSONArray("data").getJSONObject(0).getLong("id"));
        JSONObject second = admin(adminGet("/repayment/bill").param("customerId", customerId)
                .param("page", "2").param("pageSize", "1")).getJSONObject("data");
        assertEquals(2, second.getIntValue("page"));
        assertEquals(1, second.getIntValue("pageSize"));

        JSONObject order = admin(adminGet("/bill/" + bill.getId() + "/orders")).getJSONArray("data").getJSONObject(0);
        assertEquals(orderId, order.getLong("id"));
        // Each order of the bill is shown with the merchant name of the top-up.
        assertEquals("Telkomsel", order.getString("merchantName"));

        JSONObject collect = admin(adminGet("/collect/" + customerId)).getJSONObject("data");
        assertEquals(bill.getId(), collect.getLong("billId"));
        assertAmount("10000", collect.getBigDecimal("usedAmount"));
        // 10,100 is 10,000 used plus 100, matching the 1% service amount that mockConsumption
        // shows (100,000 gives 1,000).
        assertAmount("10100", collect.getBigDecimal("totalWaitPayAmount"));
        JSONArray bills = admin(adminGet("/collect/bill/" + customerId)).getJSONArray("data");
        assertEquals(1, bills.size());
        assertEquals(bill.getId(), bills.getJSONObject(0).getLong("id"));
    }

    /**
     * The requested number of distinct transaction ids.
     */
    @Test
    public void transactionIds() throws Exception {
        JSONArray ids = admin(adminGet("/transaction/ids").param("count", "3")).getJSONArray("data");
        assertEquals(3, ids.size());
        // Distinct count equals the size, so no id repeats.
        assertEquals(3, ids.stream().distinct().count());
    }

    /**
     * A customer who lost its open bill gets one that follows the last bill; one with an open
     * bill gets no second.
     */
    @Test
    public void createOmittedBills() throws Exception {
        String lost = newCustomerId();
        String kept = newCustomerId();
        openAccount(lost, "1000000");
        openAccount(kept, "1000000");
        CreditBill last = openBill(lost);
        // Marking the bill OUT leaves this customer without an OPEN bill.
        last.setStatus(BillStatus.OUT);
        creditBillRpt.save(last);

        // The customer with an open bill is listed first, to check that it gets no second open
        // bill.
        admin(adminGet("/create/bill").param("customerIds", kept + "," + lost));
        // The new bill appears asynchronously, so it is polled for.
        await(() -> openBill(lost) != null);
        assertNotEquals(last.getId(), openBill(lost).getId());
        // The new bill starts the day after the last bill's end date.
        assertEquals(last.getEndDate().plusDays(1), openBill(lost).getStartDate());
        assertEquals(1, creditBillRpt.findByCustomerIdAndStatus(kept, BillStatus.OPEN).size());
    }

    /**
     * The mock consumption is booked onto the open bill and taken from the credit.
     */
    @Test
    public void mockConsumption() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        // The amount of 100,000 is the last path segment.
        assertTrue(admin(adminGet("/mock/consumption/" + customerId + "/100000")).getBooleanValue("success"));
        CreditBill bill = openBill(customerId);
        assertAmount("100000", bill.getCreditedAmount());
        // 1,000 is 1% of 100,000.
        assertAmount("1000", bill.getServiceAmount());
        // 1,000,000 - 100,000 = 900,000; the 1,000 service amount is not taken from the credit.
        assertAmount("900000", creditBalanceRpt.findByCustomerId(customerId).getCreditAmount());
    }
}
