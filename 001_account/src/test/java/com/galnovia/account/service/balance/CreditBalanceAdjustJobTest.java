/*
 * Tests credit-line adjustment through the credit balance service in three areas. First, an
 * adjustment made with the free-pass token is applied directly. Second, the token life cycle is
 * checked for a risk-control operator. Third, each event type's limit on issuing valid tokens is
 * tested. Every test opens a new customer with a line of 1000000 and builds contexts with a helper
 * that works out delta as new minus old. Results are read back from the balance and adjust
 * repositories. adjustFreely uses the free-pass UUID to write zero-change history rows whose event
 * id is a day's date; the validators then count those rows when deciding whether a new token is
 * valid.
 */
package com.galnovia.account.service.balance;

import com.google.common.collect.Lists;
import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.dto.AdjustAmountContext;
import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.account.user.CreditBalanceAdjust;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;
import com.galnovia.account.domain.account.user.context.CreateAmountAdjustTokenContext;
import com.galnovia.account.domain.account.user.repository.CreditBalanceAdjustRpt;
import com.galnovia.account.exception.IgnorableException;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static com.galnovia.account.api.enums.CreditBalanceAdjustEventType.AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT;
import static com.galnovia.account.api.enums.CreditBalanceAdjustEventType.BATCH_MANUAL;
import static com.galnovia.account.api.enums.CreditBalanceAdjustEventType.BILL_PAIDOFF;
import static com.galnovia.account.api.enums.CreditBalanceAdjustEventType.OPEN_ACCOUNT;
import static com.galnovia.account.api.enums.CreditBalanceAdjustEventType.QUERY_ACCOUNT_OVERVIEW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Credit-line adjustment through CreditBalanceService, its adjust tokens and the validators
 * of each event type.
 */
public class CreditBalanceAdjustJobTest extends JobTestSupport {

    @Autowired
    private CreditBalanceService service;

    @Autowired
    private CreditBalanceAdjustRpt creditBalanceAdjustRpt;

    @Test
    public void freePassAdjustmentMovesLineAndCreditAndSendsNewQuota() throws Exception {
        String customerId = newCustomerId();
        CreditBalance balance = openAccount(customerId, "1000000");
        // Credit is set to 600000 against a 1000000 line, so 400000 is in use. Raising the line by
        // 200000 should bring credit to 600000 + 200000 = 800000, because credit moves by the same
        // delta as the line.
        balance.setCreditAmount(new BigDecimal("600000"));
        creditBalanceRpt.save(balance);

        // The operator is the free-pass token UUID, so no token has to be created before
        // adjusting.
        service.adjustAmount(context(CreditBalanceAdjustToken.BATCH_MANUAL_FREE_PASS_TOKEN_UUID, customerId,
                BATCH_MANUAL, "task-1", "1000000", "1200000"));

        balance = creditBalanceRpt.findByCustomerId(customerId);
        assertEquals(0, new BigDecimal("1200000").compareTo(balance.getLineAmount()));
        assertEquals(0, new BigDecimal("800000").compareTo(balance.getCreditAmount()));
        // Only the BATCH_MANUAL row is checked; if none exists, orElseThrow fails the test with an
        // AssertionError.
        CreditBalanceAdjust adjust = creditBalanceAdjustRpt.findByCustomerId(Long.valueOf(customerId)).stream()
                .filter(a -> a.getEventType() == BATCH_MANUAL).findFirst().orElseThrow(AssertionError::new);
        // The delta is 1200000 − 1000000 = 200000.
        assertEquals(0, new BigDecimal("200000").compareTo(adjust.getDeltaCreditAmount()));
        assertEquals(0, new BigDecimal("1200000").compareTo(adjust.getNewLineAmount()));
        // CREDIT_BALANCE_ADJUSTMENT_FINISHED -> CreditBalanceAdjustmentFinishedHandler -> NEW_QUOTA SMS
        assertEquals(0, new BigDecimal("1200000").compareTo(awaitSms(customerId, "NEW_QUOTA", "NEW_QUOTA")
                .getJSONObject("data").getJSONObject("parameter").getBigDecimal("NEW_QUOTA")));
    }

    @Test
    public void riskControlAdjustmentSpendsOneValidTokenPerEvent() {
        String customerId = newCustomerId();
        Long id = Long.valueOf(customerId);
        openAccount(customerId, "1000000");
        // A risk-control operator raises the line from 1000000 to 1100000 for BILL_PAIDOFF event
        // "bill-1".
        AdjustAmountContext paidOff = context("riskControl", customerId, BILL_PAIDOFF, "bill-1", "1000000", "1100000");
        // With no token for this event, the adjustment is rejected with IgnorableException, and no
        // valid token exists yet.
        assertThrows(IgnorableException.class, () -> service.adjustAmount(paidOff));
        assertFalse(service.hasValidAmountAdjustToken(customerId, Lists.newArrayList(BILL_PAIDOFF)));

        // The token matches the context's customer, event type and event id, and its expiry is a
        // month ahead.
        String uuid = service.createAmountAdjustToken(token(id, BILL_PAIDOFF, "bill-1"));
        assertTrue(service.isAmountAdjustTokenValid(uuid));
        assertTrue(service.hasValidAmountAdjustToken(customerId, Lists.newArrayList(BILL_PAIDOFF)));
        // The adjustment uses up the token: the line becomes 1100000, the token turns invalid, and
        // a repeat is rejected.
        service.adjustAmount(paidOff);
        assertEquals(0, new BigDecimal("1100000").compareTo(creditBalanceRpt.findByCustomerId(customerId).getLineAmount()));
        assertFalse(service.isAmountAdjustTokenValid(uuid));
        assertThrows(IgnorableException.class, () -> service.adjustAmount(paidOff));

        // BILL_PAIDOFF adjusts once per event id; a token can also be invalidated unused
        assertFalse(service.isAmountAdjustTokenValid(service.createAmountAdjustToken(token(id, BILL_PAIDOFF, "bill-1"))));
        // A different event id, "bill-2", gives a valid token, which invalidAmountAdjustToken then
        // voids without its ever being used.
        String other = service.createAmountAdjustToken(token(id, BILL_PAIDOFF, "bill-2"));
        assertTrue(service.isAmountAdjustTokenValid(other));
        service.invalidAmountAdjustToken(other);
        assertFalse(service.isAmountAdjustTokenValid(other));
    }

    @Test
    public void validatorsLimitHowOftenEachEventAdjusts() {
        String customerId = newCustomerId();
        Long id = Long.valueOf(customerId);
        openAccount(customerId, "1000000");
        LocalDate today = LocalDate.now();

        // QUERY_ACCOUNT_OVERVIEW: at most once in 7 days
        adjustFreely(customerId, QUERY_ACCOUNT_OVERVIEW, today.minusDays(7));
        // An adjustment dated today minus 7 is outside the window, so a new token is valid.
        assertTrue(service.isAmountAdjustTokenValid(service.createAmountAdjustToken(token(id, QUERY_ACCOUNT_OVERVIEW, today.toString()))));
        // One dated today minus 6 is inside the window, so the next token is not valid.
        adjustFreely(customerId, QUERY_ACCOUNT_OVERVIEW, today.minusDays(6));
        assertFalse(service.isAmountAdjustTokenValid(service.createAmountAdjustToken(token(id, QUERY_ACCOUNT_OVERVIEW, today.toString()))));

        // AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT: at most once a day
        adjustFreely(customerId, AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT, today.minusDays(1));
        // An adjustment dated yesterday does not block today's token.
        assertTrue(service.isAmountAdjustTokenValid(service.createAmountAdjustToken(token(id, AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT, today.toString()))));
        // One dated today does block it.
        adjustFreely(customerId, AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT, today);
        assertFalse(service.isAmountAdjustTokenValid(service.createAmountAdjustToken(token(id, AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT, today.toString()))));

        // OPEN_ACCOUNT and BATCH_MANUAL tokens are never valid
        String openAccount = service.createAmountAdjustToken(token(id, OPEN_ACCOUNT, customerId));
        // For these two types, the validity check throws IgnorableException instead of returning
        // false, even though the token was created.
        assertThrows(IgnorableException.class, () -> service.isAmountAdjustTokenValid(openAccount));
        String batchManual = service.createAmountAdjustToken(token(id, BATCH_MANUAL, "1"));
        assertThrows(IgnorableException.class, () -> service.isAmountAdjustTokenValid(batchManual));
    }

    /**
     * The old and new line are both 1000000, so the delta is 0: the line stays as it is and only a
     * history row with the given day as event id is written.
     */
    private void adjustFreely(String customerId, CreditBalanceAdjustEventType eventType, LocalDate eventDay) {
        service.adjustAmount(context(CreditBalanceAdjustToken.BATCH_MANUAL_FREE_PASS_TOKEN_UUID, customerId,
                eventType, eventDay.toString(), "1000000", "1000000"));
    }

    /**
     * Builds a context from decimal strings. For example, "1000000" to "1100000" gives a delta of
     * 100000, and a lower new line gives a negative delta.
     */
    private static AdjustAmountContext context(String operator, String customerId, CreditBalanceAdjustEventType eventType,
                                               String eventId, String oldLine, String newLine) {
        BigDecimal oldLimit = new BigDecimal(oldLine);
        BigDecimal newLimit = new BigDecimal(newLine);
        return new AdjustAmountContext(operator, Long.valueOf(customerId), eventType, eventId,
                oldLimit, newLimit, newLimit.subtract(oldLimit));
    }

    private static CreateAmountAdjustTokenContext token(Long customerId, CreditBalanceAdjustEventType eventType, String eventId) {
        // The expiry one month from now keeps every token valid by date for the whole test.
        return new CreateAmountAdjustTokenContext(customerId, eventType, eventId, LocalDateTime.now().plusMonths(1));
    }
}
