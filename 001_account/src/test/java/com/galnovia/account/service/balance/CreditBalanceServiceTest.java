/*
 * Integration tests that call CreditBalanceService through the Spring context from BaseTest
 * against fixed sample data such as customer 4444. Most only check that the call completes, and
 * the query tests log the returned flag instead of asserting it. The token tests share one fixed
 * token uuid, so whether isAmountAdjustTokenValid reports true can depend on whether
 * invalidAmountAdjustToken has run against the same data.
 */
package com.galnovia.account.service.balance;

import com.google.common.collect.Lists;
import com.galnovia.account.BaseTest;
import com.galnovia.account.api.dto.AdjustAmountContext;
import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;
import com.galnovia.account.domain.account.user.context.CreateAmountAdjustTokenContext;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CreditBalanceServiceTest extends BaseTest {

  private static final Logger log = LoggerFactory.getLogger(CreditBalanceServiceTest.class);

  @Autowired
  private CreditBalanceService service;

  @Test
  public void freezeLimitsAdjustedCustomersWithoutPaymentOrders() {
    // Takes no arguments, so it runs over whatever customers the data source holds.
    service.freezeLimitsAdjustedCustomersWithoutPaymentOrders();
  }

  @Test
  public void submitTaskOnPositiveAmountAdjustmentWithoutPayment() {
    // Customers whose line was raised this many days ago, with no payment order since.
    Long nDaysBetween = 6L;
    service.submitTaskOnPositiveAmountAdjustmentWithoutPayment(nDaysBetween);
  }

  @Test
  public void submitTaskOnCustomerPaidOffBill() {
    // The same customer appears as a String here and as a Long in other tests, matching each
    // method's parameter type.
    String customerId = "4444";
    Long billId = 123L;
    service.submitTaskOnCustomerPaidOffBill(customerId, billId);
  }

  @Test
  public void submitTaskOnCustomerQueryAccountOverview() {
    Long customerId = 4444L;
    service.submitTaskOnCustomerQueryAccountOverview(customerId);
  }

  @Test
  public void adjustAmount() {
    // The operator is the batch manual free-pass token constant rather than a person.
    String operator = CreditBalanceAdjustToken.BATCH_MANUAL_FREE_PASS_TOKEN_UUID;
    Long customerId = 4444L;
    CreditBalanceAdjustEventType eventType = CreditBalanceAdjustEventType.BILL_PAIDOFF;
    String eventId = "123";
    BigDecimal oldCreditLimit = new BigDecimal("1200000.00");
    BigDecimal newCreditLimit = new BigDecimal("1300000.00");
    // The three amounts agree: 1,200,000.00 plus the delta 100,000.00 gives the new limit
    // 1,300,000.00.
    BigDecimal deltaCreditLimit = new BigDecimal("100000.00");

    service.adjustAmount(
        new AdjustAmountContext(operator, customerId, eventType, eventId, oldCreditLimit,
            newCreditLimit, deltaCreditLimit));
  }

  @Test
  public void isAmountAdjustTokenValid() {
    String tokenUuid = "bb5c4c45-9582-4d34-b606-e7feacbce582";
    boolean b = service.isAmountAdjustTokenValid(tokenUuid);
    log.info("isAmountAdjustTokenValid, b: {}", b);
  }

  @Test
  public void hasValidAmountAdjustToken() {
    String customerId = "4444";
    // Checks for a valid token under either of two event types.
    List<CreditBalanceAdjustEventType> eventType = Lists.newArrayList(
        CreditBalanceAdjustEventType.BILL_PAIDOFF, CreditBalanceAdjustEventType.QUERY_ACCOUNT_OVERVIEW
    );
    boolean b = service.hasValidAmountAdjustToken(customerId, eventType);
    log.info("hasValidAmountAdjustToken, b: {}", b);
  }

  @Test
  public void createAmountAdjustToken() {
    Long customerId = 4444L;
    CreditBalanceAdjustEventType eventType = CreditBalanceAdjustEventType.QUERY_ACCOUNT_OVERVIEW;
    // Today's date in LocalDate's ISO form serves as the event id, and the token expires one month
    // from now.
    String eventId = LocalDate.now()
        .toString();
    LocalDateTime expirationTime = LocalDateTime.now()
        .plusMonths(1);
    String tokenUuid = service.createAmountAdjustToken(
        new CreateAmountAdjustTokenContext(customerId, eventType, eventId, expirationTime));
    log.info("createAmountAdjustToken, tokenUuid: {}", tokenUuid);
  }

  @Test
  public void invalidAmountAdjustToken() {
    String tokenUuid = "bb5c4c45-9582-4d34-b606-e7feacbce582";
    // Uses the same uuid as isAmountAdjustTokenValid, so running this first changes what that test
    // logs.
    service.invalidAmountAdjustToken(tokenUuid);
    log.info("invalidAmountAdjustToken, tokenUuid: {}", tokenUuid);
  }

}
