/*
 * Drives the AccountFacade endpoints under /facade through MockMvc with the inherited post, get
 * and call helpers, then checks the stored CreditBalance, CreditBill and SystemOperatorLog rows.
 * Most tests open an account and reshape its OPEN bill with overdueBill. This yields an OVERDUE
 * bill that owes a known principal and fell due a set number of days ago, which is what the
 * overdue, collection, negotiate and overview endpoints read. Responses are JSON envelopes whose
 * success flag and data are asserted, and amounts go through assertAmount so scale does not
 * matter. Fresh customer ids from newCustomerId keep the tests apart.
 */
package com.galnovia.account.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.api.dto.PhoneDTO;
import com.galnovia.account.api.dto.RiskControlTaskResultDTO;
import com.galnovia.account.api.enums.RiskControlTaskEventType;
import com.galnovia.account.api.enums.RiskControlTaskResultStatus;
import com.galnovia.account.api.enums.RiskControlTaskType;
import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.CreditBillRpt;
import com.galnovia.account.domain.log.SystemOperatorLog;
import com.galnovia.account.domain.log.SystemOperatorLogRpt;
import com.galnovia.account.domain.log.Type;
import com.galnovia.account.make.TestRequestMaker;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.utils.AccountDateUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The AccountFacade calls, the overview among them, over HTTP on /facade.
 */
public class FacadeCtrlTest extends JobTestSupport {

    @Autowired
    private CreditBillRpt creditBillRpt;

    @Autowired
    private SystemOperatorLogRpt systemOperatorLogRpt;

    @Autowired
    private CreditBalanceService creditBalanceService;

    @Test
    public void createOpensAnActiveAccountWithItsOpenBillOnce() throws Exception {
        String id = newCustomerId();
        CustomerDTO dto = TestRequestMaker.makeCustomerDTO(id, id);
        dto.setServiceFeeRate(new BigDecimal("0.01"));

        // Posts the DTO with no user; the service fee rate of 0.01 was set just above.
        assertTrue(post("/facade/create", null, dto).getBooleanValue("success"));
        CreditBalance balance = creditBalanceRpt.findByCustomerId(id);
        assertEquals(AccountStatus.ACTIVE, balance.getStatus());
        // The created balance carries a credit amount of 5,000,000.
        assertAmount("5000000", balance.getCreditAmount());
        assertNotNull(creditBillRpt.findCustomerOpenBill(id));
        // A second create with the same DTO fails, so creation is not repeatable for one customer.
        assertFalse(post("/facade/create", null, dto).getBooleanValue("success"));
        // the credit line notice goes out under its own event name, with the line
        assertAmount("5000000", awaitSms(id, "GET_CREDIT_SUCCESS", "CREDIT_LIMIT")
                .getJSONObject("data").getJSONObject("parameter").getBigDecimal("CREDIT_LIMIT"));
    }

    @Test
    public void overdueInfoGivesTheDaysOfTheOverdueBill() throws Exception {
        String id = newCustomerId();
        openAccount(id, "1000000");
        // Before any bill is overdue, overdueDays reads 0.
        assertEquals(0L, get("/facade/overdue/info?customerId=" + id, null).getJSONObject("data").getLongValue("overdueDays"));

        // A repayment date 5 days before today yields overdueDays 5.
        overdueBill(id, 5, "100000");
        assertEquals(5L, get("/facade/overdue/info?customerId=" + id, null).getJSONObject("data").getLongValue("overdueDays"));
    }

    @Test
    public void collectInfoSumsTheDueBillsOfEachCustomer() throws Exception {
        String overdue = newCustomerId();
        String current = newCustomerId();
        openAccount(overdue, "1000000");
        openAccount(current, "1000000");
        overdueBill(overdue, 3, "100000");

        // Results come back in request order, which the index-based checks below rely on.
        JSONArray data = post("/facade/collect/info", null, Arrays.asList(overdue, current)).getJSONArray("data");
        JSONObject first = data.getJSONObject(0);
        assertEquals(overdue, first.getString("customerId"));
        // Total and capital are both 100,000 because overdueBill sets the credited and
        // total-should-pay amounts to the same principal.
        assertAmount("100000", first.getBigDecimal("totalWaitPayAmount"));
        assertAmount("100000", first.getBigDecimal("totalCapitalWaitPayAmount"));
        assertEquals(3L, first.getLongValue("overdueDays"));
        // only an OPEN bill: nothing to collect
        assertEquals(current, data.getJSONObject(1).getString("customerId"));
        // This customer's bill is still OPEN, so it owes nothing to collect.
        assertAmount("0", data.getJSONObject(1).getBigDecimal("totalWaitPayAmount"));
    }

    @Test
    public void collectionPageAndCollectInShowTheOverdueBill() throws Exception {
        String id = newCustomerId();
        openAccount(id, "1000000");
        CreditBill bill = overdueBill(id, 2, "100000");

        // Only customerId is sent, so the default page is used; the single overdue bill gives a
        // total of 1.
        JSONObject page = post("/facade/bill/collection", null, Collections.singletonMap("customerId", id)).getJSONObject("data");
        assertEquals(1, page.getIntValue("total"));
        assertEquals(bill.getId(), page.getJSONArray("data").getJSONObject(0).getLong("billId"));
        // Page 2 with size 1 is asked for; only the echoed page and pageSize are checked, since
        // the one bill lies on page 1.
        JSONObject second = post("/facade/bill/collection", null, Map.of("customerId", id, "page", 2, "pageSize", 1)).getJSONObject("data");
        assertEquals(2, second.getIntValue("page"));
        assertEquals(1, second.getIntValue("pageSize"));

        // collect/in takes a list of bill ids and answers one entry per bill with its customer and
        // amount owed.
        JSONArray bills = post("/facade/bill/collect/in", null, Collections.singletonList(bill.getId())).getJSONArray("data");
        assertEquals(1, bills.size());
        assertEquals(id, bills.getJSONObject(0).getString("customerId"));
        assertAmount("100000", bills.getJSONObject(0).getBigDecimal("totalWaitPayAmount"));
    }

    @Test
    public void phoneMovesBalanceAndBillsAndIsLogged() throws Exception {
        String id = newCustomerId();
        CustomerDTO dto = TestRequestMaker.makeCustomerDTO(id, id);
        dto.setServiceFeeRate(new BigDecimal("0.01"));
        dto.setCustomerPhone("81" + id);
        // The account is created directly through the service with phone "81"+id, so the old phone
        // in the request matches.
        accountService.createAccount(dto);
        PhoneDTO phone = new PhoneDTO();
        phone.setOldPhone("81" + id);
        phone.setNewPhone("82" + id);

        // The request carries no user id.
        assertTrue(post("/facade/phone", null, phone).getBooleanValue("success"));
        // Both the balance and the open bill take the new phone.
        assertEquals("82" + id, creditBalanceRpt.findByCustomerId(id).getCustomerPhone());
        assertEquals("82" + id, creditBillRpt.findCustomerOpenBill(id).getCustomerPhone());
        SystemOperatorLog probe = new SystemOperatorLog();
        probe.setCustomerId(id);
        probe.setType(Type.MODIFY_PHONE);
        // Query by example on the customer and the MODIFY_PHONE type.
        List<SystemOperatorLog> logs = systemOperatorLogRpt.findAll(Example.of(probe));
        assertEquals(1, logs.size());
        // A single log is written, with user id "0" for this call, which carries no operator.
        assertEquals("0", logs.get(0).getUserId());
        assertEquals("82" + id, logs.get(0).getTargetValue());
    }

    @Test
    public void negotiateQuotesTheBillWithTheBalanceRates() throws Exception {
        String id = newCustomerId();
        openAccount(id, "1000000");
        CreditBill bill = overdueBill(id, 1, "100000");

        JSONObject quote = get("/facade/user/" + id + "/bill/" + bill.getId() + "/negotiate", null).getJSONObject("data");
        assertAmount("100000", quote.getBigDecimal("amount"));
        // The delta of 0 makes this an exact match on 0.04.
        assertEquals(0.04, quote.getDoubleValue("overdueRate"), 0);
        // service rate 0.01: 1% a month over 30 days
        assertEquals(0.033, quote.getDoubleValue("serviceRate"), 0);
        // another customer's bill
        assertFalse(get("/facade/user/" + newCustomerId() + "/bill/" + bill.getId() + "/negotiate", null).getBooleanValue("success"));
    }

    @Test
    public void overviewShowsTheBalanceAndTheBillsToPay() throws Exception {
        String id = newCustomerId();
        openAccount(id, "1000000");
        overdueBill(id, 4, "100000");

        // The overview takes the customer id in the userId query parameter.
        JSONObject overview = get("/facade/overview?userId=" + id, null).getJSONObject("data");
        assertAmount("1000000", overview.getJSONObject("balance").getBigDecimal("lineAmount"));
        assertEquals(1, overview.getJSONArray("bills").size());
        // Both the waiting amount of 100,000 and overdueDays 4 come from the overdueBill call
        // above.
        assertAmount("100000", overview.getBigDecimal("waitPayAmount"));
        assertEquals(4L, overview.getLongValue("overdueDays"));
    }

    @Test
    public void unTradedKeepsAccountsWithoutConsumption() throws Exception {
        String traded = newCustomerId();
        String idle = newCustomerId();
        openAccount(traded, "1000000");
        openAccount(idle, "1000000");
        get("/credinex/account/admin/mock/consumption/" + traded + "/1000", null);

        // This GET carries a JSON body, which the get helper cannot send, so the request is built
        // by hand.
        JSONObject result = call(MockMvcRequestBuilders.get("/facade/unTraded").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Arrays.asList(traded, idle, newCustomerId()))), null);
        // The traded account and the never-opened id both drop out, leaving only the idle account.
        assertEquals(Collections.singletonList(idle), result.getJSONArray("data").toJavaList(String.class));
    }

    @Test
    public void taskCallbackAdjustsTheLineOnceWithTheTokenAndFreezesOnReject() throws Exception {
        String id = newCustomerId();
        openAccount(id, "1000000");
        // The open bill's id serves as the event id that the submitted task and the callback
        // share.
        String billId = creditBillRpt.findCustomerOpenBill(id).getId().toString();
        // issues the adjust token for (customer, BILL_PAIDOFF, bill) and submits the task
        creditBalanceService.submitTaskOnCustomerPaidOffBill(id, Long.valueOf(billId));
        // An approved during-loan result raising the limit from 1,000,000 to 1,500,000, a delta of
        // 500,000.
        RiskControlTaskResultDTO result = new RiskControlTaskResultDTO()
                .setCustomerId(Long.valueOf(id))
                .setType(RiskControlTaskType.DURING_LOAN)
                .setResultStatus(RiskControlTaskResultStatus.APPROVED)
                .setEventType(RiskControlTaskEventType.BILL_PAIDOFF)
                .setEventId(billId)
                .setResultData(JSON.toJSONString(new RiskControlTaskResultDTO.DuringLoanResultData()
                        .setOldCreditLimit(new BigDecimal("1000000"))
                        .setNewCreditLimit(new BigDecimal("1500000"))
                        .setDeltaCreditLimit(new BigDecimal("500000"))));

        // Both the line and the available credit reach 1,500,000.
        assertTrue(post("/facade/riskControl/taskCallback", null, result).getBooleanValue("success"));
        assertAmount("1500000", creditBalanceRpt.findByCustomerId(id).getLineAmount());
        assertAmount("1500000", creditBalanceRpt.findByCustomerId(id).getCreditAmount());
        // the token is spent
        assertFalse(post("/facade/riskControl/taskCallback", null, result).getBooleanValue("success"));
        // The repeated callback leaves the line at 1,500,000 instead of adding another 500,000.
        assertAmount("1500000", creditBalanceRpt.findByCustomerId(id).getLineAmount());

        result.setResultStatus(RiskControlTaskResultStatus.REJECTED);
        // Once the result is flipped to REJECTED, the same event still succeeds after the token is
        // spent and freezes the account.
        assertTrue(post("/facade/riskControl/taskCallback", null, result).getBooleanValue("success"));
        assertEquals(AccountStatus.FREEZE, creditBalanceRpt.findByCustomerId(id).getStatus());
    }

    /**
     * Turns the customer's OPEN bill into an OVERDUE one owing the principal, due the given days ago.
     */
    private CreditBill overdueBill(String customerId, int days, String principal) {
        // Works on the bill the account was opened with, so each test calls this once per
        // customer.
        CreditBill bill = creditBillRpt.findCustomerOpenBill(customerId);
        bill.setLastStatus(BillStatus.OUT);
        bill.setStatus(BillStatus.OVERDUE);
        // Counted back from AccountDateUtils.getNow, so with days = 5 the overdue info above reads
        // 5.
        bill.setRepaymentDate(AccountDateUtils.getNow().minusDays(days));
        // Credited and total-should-pay are set to the same principal, which the collect and
        // overview checks read back as the amount owed.
        bill.setCreditedAmount(new BigDecimal(principal));
        bill.setTotalShouldPayAmount(new BigDecimal(principal));
        return creditBillRpt.save(bill);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so "0" matches 0.00.
        assertEquals(0, new BigDecimal(expected).compareTo(actual));
    }
}
