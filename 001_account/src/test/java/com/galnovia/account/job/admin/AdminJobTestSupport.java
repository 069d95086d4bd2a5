package com.galnovia.account.job.admin;

import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.JobTestSupport;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.CreditBillRpt;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.domain.bill.flow.BillFlowRpt;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.domain.order.PaymentOrderRpt;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.utils.AccountDateUtils;
import com.galnovia.account.utils.RedisKey;
import com.galnovia.common.redisson.RedisService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Helpers of the admin, back-door and cron job tests: admin calls, bills moved back in time,
 * payments through the app endpoint, polling.
 */
public abstract class AdminJobTestSupport extends JobTestSupport {

    protected static final String ADMIN = "/credinex/account/admin";

    @Autowired
    protected CreditBillRpt creditBillRpt;

    @Autowired
    protected BillFlowRpt billFlowRpt;

    @Autowired
    protected PaymentOrderRpt paymentOrderRpt;

    @Autowired
    protected BookService bookService;

    @Autowired
    protected RedisService redisService;

    /**
     * Runs an admin request as operator 7 and returns its envelope.
     */
    protected JSONObject admin(MockHttpServletRequestBuilder request) throws Exception {
        // The adminId header is the operator the log records; freezeAndActivateAccount expects "7"
        // as its userId.
        return call(request.header("adminId", "7"), null);
    }

    /**
     * A GET on the admin path.
     */
    protected static MockHttpServletRequestBuilder adminGet(String path) {
        // The path is appended to ADMIN as given, so it starts with a slash.
        return MockMvcRequestBuilders.get(ADMIN + path);
    }

    protected CreditBill openBill(String customerId) {
        return creditBillRpt.findCustomerOpenBill(customerId);
    }

    protected CreditBill reload(CreditBill bill) {
        // Reads the stored row again, so callers see what a job wrote rather than the copy they
        // hold.
        return creditBillRpt.findById(bill.getId()).orElseThrow(IllegalStateException::new);
    }

    /**
     * A new customer (line 1,000,000) with one mock consumption of the amount on its open bill.
     */
    protected CreditBill consumed(String amount) {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        bookService.consumptionMock(new BigDecimal(amount), customerId);
        return openBill(customerId);
    }

    /**
     * Moves a bill with one consumption back in time: its repayment date lies overdueDays before
     * today, its end date 10 days before that, its interest was last accrued the day before its end
     * date, and its flow was written on its start date.
     */
    protected CreditBill backDate(CreditBill bill, int overdueDays) {
        // Counted from the back-door clock, so the bill lines up with the day the interest run
        // takes as today. With overdueDays 2: repayment today-2, end today-12, start today-42,
        // interest today-13.
        LocalDate repaymentDate = AccountDateUtils.getNow().minusDays(overdueDays);
        // The bill carries one consumption, so the last flow up to now is that consumption's flow.
        BillFlow flow = billFlowRpt.findLastOneInTimeByBillId(bill.getId(), LocalDateTime.now());
        bill.setStartDate(repaymentDate.minusDays(40));
        bill.setEndDate(repaymentDate.minusDays(10));
        bill.setRepaymentDate(repaymentDate);
        // One day before the end date, so the next run accrues across the end date, OUT and the
        // overdue days.
        bill.setInterestDate(repaymentDate.minusDays(11));
        flow.setCreateTime(bill.getStartDate().atStartOfDay());
        billFlowRpt.save(flow);
        return creditBillRpt.save(bill);
    }

    /**
     * Buys a Telkomsel 10,000 top-up on credit through the AyoConnect endpoints (setting the PIN
     * first) and returns the PayResult.
     */
    protected JSONObject pay(String customerId) throws Exception {
        post("/account/password", customerId, Map.of("hashPwd", "pin"));
        Long inquiryId = get("/account/ayoconnect/inquiry/TSEL10/081234567890", customerId)
                .getJSONObject("data").getLong("inquiryId");
        JSONObject result = post("/account/ayoconnect/payment", customerId,
                Map.of("inquiryId", inquiryId, "amount", "10000", "hashPwd", "pin", "mobileNumber", "081234567890"));
        assertTrue(result.toJSONString(), result.getBooleanValue("success"));
        return result.getJSONObject("data");
    }

    protected PaymentOrder order(Long id) {
        return paymentOrderRpt.findById(id).orElseThrow(IllegalStateException::new);
    }

    /**
     * Puts the back-door clock back as it was: another saved date, or else today for one second
     * (the clock is shared by every instance on this Redis).
     */
    protected void restoreClock(Object saved) {
        // Today is written with a one-second expiry, so the key lapses instead of pinning the
        // clock.
        if (saved == null || LocalDate.now().equals(saved)) {
            redisService.setObjectExpire(RedisKey.getTestDateKey(), LocalDate.now(), 1);
        } else {
            // 25 * 24 * 3600 = 2,160,000 seconds, which is 25 days.
            redisService.setObjectExpire(RedisKey.getTestDateKey(), saved, 25 * 24 * 3600);
        }
    }

    protected static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores scale, so "10000" equals 10000.00.
        assertEquals(expected + " vs " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    /**
     * Polls the condition for up to 30 seconds.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before each check of the deadline, so one already true never
            // fails. At 200 ms a sleep, that is about 150 polls.
            assertTrue("condition not met in 30 s", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }
}
