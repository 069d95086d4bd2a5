package com.galnovia.account.job.admin;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.galnovia.account.Env;
import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.service.balance.InterestService;
import com.galnovia.account.service.job.DailyInterestService;
import com.galnovia.account.utils.AccountDateUtils;
import com.galnovia.account.utils.RedisKey;
import com.galnovia.credinex.ding.DingdingSender;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.mock.env.MockEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The daily interest run, its back doors and its alerts; then the overdue fee,
 * freeze and lock rules and the test-only back doors.
 */
public class InterestJobsTest extends AdminJobTestSupport {

    @Autowired
    private InterestService interestService;

    @Autowired
    private DailyInterestService dailyInterestService;

    @Autowired
    private Environment environment;

    /**
     * Each back door brings its bills up to date; the clock is set and read back.
     */
    @Test
    public void backDoorInterestRunsAndClock() throws Exception {
        // One day past repayment, so a single synchronous run reaches OVERDUE and no polling is
        // needed.
        CreditBill byId = backDate(consumed("100000"), 1);
        // Due today and not yet overdue, so the run stops at OUT; this endpoint runs after it
        // returns, hence the polling.
        CreditBill byCustomer = backDate(consumed("100000"), 0);
        CreditBill bySweep = backDate(consumed("100000"), 0);
        CreditBill byMock = consumed("100000");
        LocalDate today = AccountDateUtils.getNow();

        admin(adminGet("/calculate/interest/" + byId.getId()));
        assertEquals(BillStatus.OVERDUE, reload(byId).getStatus());
        admin(adminGet("/calculate/interest/customer/" + byCustomer.getCustomerId()));
        await(() -> reload(byCustomer).getStatus() == BillStatus.OUT);
        admin(adminGet("/account/calculate/interest"));
        // The sweep brings every bill's interest date up to today.
        assertEquals(today, reload(bySweep).getInterestDate());
        // Not moved back; the mock date one day past the end date puts the bill OUT with that date
        // as its interest date.
        LocalDate out = byMock.getEndDate().plusDays(1);
        admin(adminGet("/mock/account/calculate/date").param("billId", byMock.getId().toString())
                .param("y", "" + out.getYear()).param("m", "" + out.getMonthValue()).param("d", "" + out.getDayOfMonth()));
        assertEquals(BillStatus.OUT, reload(byMock).getStatus());
        assertEquals(out, reload(byMock).getInterestDate());

        // The clock key is shared by every instance on this Redis, so its value is saved and put
        // back in finally.
        Object saved = redisService.getObject(RedisKey.getTestDateKey());
        try {
            // Setting today keeps other tests running on the real date.
            admin(adminGet("/account/calculate/date").param("y", "" + today.getYear())
                    .param("m", "" + today.getMonthValue()).param("d", "" + today.getDayOfMonth()));
            assertEquals(today.toString(), admin(adminGet("/account/date")).getString("data"));
        } finally {
            restoreClock(saved);
        }
    }

    /**
     * A run that waited for the customer's lock accrues on the bill as the lock's holder left
     * it, here with a consumption booked meanwhile.
     */
    @Test
    public void interestRunThatWaitedForTheLockKeepsTheBooking() throws Exception {
        CreditBill bill = consumed("100000");
        // Interest last accrued yesterday, so the run has one day to accrue and ends at today.
        bill.setInterestDate(AccountDateUtils.getNow().minusDays(1));
        creditBillRpt.save(bill);
        // The test holds the customer's lock, so the run started inside waits for it while the
        // 50,000 consumption is booked.
        CompletableFuture<CreditBill> waiting = redisService.tryLockAndUnlock(RedisKey.getUserAccountLockKey(bill.getCustomerId()), () -> {
            CompletableFuture<CreditBill> run = CompletableFuture.supplyAsync(() -> interestService.calculate(bill.getId()));
            try {
                // One second lets the run reach the lock and wait on it before the booking.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            bookService.consumptionMock(new BigDecimal("50000"), bill.getCustomerId());
            return run;
        });
        // Joined only after the lock is released. 150,000 credited shows the run did not write
        // back the 100,000 bill it would have read before the lock.
        waiting.get();
        CreditBill after = reload(bill);
        assertAmount("150000", after.getCreditedAmount());
        assertEquals(AccountDateUtils.getNow(), after.getInterestDate());
    }

    /**
     * The cron fills the queue and the topic listener brings the bill through OUT to OVERDUE,
     * with the overdue fee, a frozen account and a new open bill.
     */
    @Test
    public void dailyInterest() throws Exception {
        CreditBill bill = backDate(consumed("100000"), 2);
        // The listener picks the bills up after this returns, so the test polls.
        dailyInterestService.pushBillToRedis();
        await(() -> reload(bill).getStatus() == BillStatus.OVERDUE);
        // (100,000 + 1,000 service fee) x 0.04 for each of the 2 overdue days
        assertAmount("8080", reload(bill).getOverdueAmount());
        assertEquals(AccountStatus.FREEZE, creditBalanceRpt.findByCustomerId(bill.getCustomerId()).getStatus());
        CreditBill open = openBill(bill.getCustomerId());
        assertNotEquals(bill.getId(), open.getId());
        // The new open bill starts today.
        assertEquals(AccountDateUtils.getNow(), open.getStartDate());
    }

    /**
     * A bill that can not be calculated raises a DingTalk warning to the warning phones.
     */
    @Test
    public void opsAlert() throws Exception {
        CreditBalance noAccount = new CreditBalance();
        noAccount.setCustomerId(newCustomerId());
        noAccount.setRepaymentDay(25);
        // The balance is never saved, so the bill has no account and its calculation fails.
        CreditBill orphan = new CreditBill(noAccount, null);
        orphan.setInterestDate(AccountDateUtils.getNow().minusDays(1));
        creditBillRpt.save(orphan);
        Logger ding = (Logger) LoggerFactory.getLogger(DingdingSender.class);
        ListAppender<ILoggingEvent> sent = new ListAppender<>();
        sent.start();
        ding.addAppender(sent);
        try {
            dailyInterestService.checkOmission(true);
            // Must equal the logged message exactly, newline and recipient list included.
            String warning = "dingding warning to [6280000000000]: credinex test env \ncredit bill " + orphan.getId()
                    + " daily interest calculate error";
            await(() -> sent.list.stream().anyMatch(e -> e.getFormattedMessage().equals(warning)));
        } finally {
            // Detached and deleted in finally, so the orphan bill does not trip later runs.
            ding.detachAppender(sent);
            creditBillRpt.delete(orphan);
        }
    }

    /**
     * Overdue up to bill.un-freeze-day (3) days freezes, beyond it locks; the daily fee stops at
     * bill.limit-multiple (1.5) times the consumption; a freeze leaves a lock alone.
     */
    @Test
    public void overdueFeeFreezeAndLock() throws Exception {
        // 3 overdue days of 4,040 = 12,120; at the un-freeze-day limit the account is frozen, not
        // locked.
        CreditBill frozen = backDate(consumed("100000"), 3);
        // 14 overdue days, past the limit: locked, and the fee is capped.
        CreditBill locked = backDate(consumed("100000"), 14);
        interestService.calculate(frozen.getId());
        interestService.calculate(locked.getId());

        assertAmount("12120", reload(frozen).getOverdueAmount());
        assertEquals(AccountStatus.FREEZE, creditBalanceRpt.findByCustomerId(frozen.getCustomerId()).getStatus());
        // 12 days of 4,040, then 520 up to the cap of 150,000
        assertAmount("49000", reload(locked).getOverdueAmount());
        // The cap covers the whole bill: 100,000 + 1,000 + 49,000 = 150,000 = 1.5 x 100,000.
        assertAmount("150000", reload(locked).getTotalShouldPayAmount());
        assertEquals(AccountStatus.LOCK, creditBalanceRpt.findByCustomerId(locked.getCustomerId()).getStatus());
        // A freeze request leaves a locked account locked.
        admin(adminGet("/inactive").param("customerId", locked.getCustomerId()));
        assertEquals(AccountStatus.LOCK, creditBalanceRpt.findByCustomerId(locked.getCustomerId()).getStatus());
    }

    /**
     * The back-door clock, mock consumption and mock interest date work in profile test only.
     */
    @Test
    public void backDoorsOnlyOutsideProd() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        CreditBill bill = openBill(customerId);
        LocalDate later = LocalDate.now().plusDays(3);
        Object saved = redisService.getObject(RedisKey.getTestDateKey());
        try {
            AccountDateUtils.setNow(later);
            assertEquals(later, AccountDateUtils.getNow());
            // As PROD, getNow ignores the back-door clock.
            new Env().setEnvironment(new MockEnvironment().withProperty(Env.KEY, Env.PROD));
            assertEquals(LocalDate.now(), AccountDateUtils.getNow());
            restoreClock(saved);
            // Under PROD these mocks change nothing; the asserts after finally check it.
            bookService.consumptionMock(new BigDecimal("1000"), customerId);
            interestService.testDailyInterestMock(bill.getId(), later);
        } finally {
            // Restored in finally, or every later test would run as PROD.
            new Env().setEnvironment(environment);
            restoreClock(saved);
        }
        assertAmount("0", reload(bill).getCreditedAmount());
        assertEquals(bill.getInterestDate(), reload(bill).getInterestDate());
    }
}
