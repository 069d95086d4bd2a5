package com.galnovia.account.service.balance;

import com.google.common.collect.Lists;
import com.galnovia.account.api.dto.AdjustAmountContext;
import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.domain.account.flow.AccountFlow;
import com.galnovia.account.domain.account.flow.AccountFlowRpt;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.account.user.CreditBalanceAdjust;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;
import com.galnovia.account.domain.account.user.context.CreateAmountAdjustTokenContext;
import com.galnovia.account.domain.account.user.repository.CreditBalanceAdjustRpt;
import com.galnovia.account.domain.account.user.repository.CreditBalanceAdjustTokenRpt;
import com.galnovia.account.domain.account.user.repository.CreditBalanceRpt;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.service.TransactionService;
import com.galnovia.account.service.integration.RiskControlIntegration;
import com.galnovia.account.service.liquidate.LiquidationContext;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.account.utils.EventPublisher;
import com.galnovia.account.utils.ExceptionUtils;
import com.galnovia.arkham.api.dto.rct.SubmitTaskDTO;
import com.galnovia.arkham.api.enums.RiskControlTaskEventType;
import com.galnovia.common.redisson.Tuple2;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 信用余额服务: the customer's credit line (lineAmount), available credit (creditAmount) and
 * overpayment held on the account (debtAmount); booking and repayment move them, risk-control
 * results and batch files adjust the line through adjust tokens.
 */
@Service
public class CreditBalanceService {

    private static final Logger log = LoggerFactory.getLogger(CreditBalanceService.class);

    /**
     * A customer whose limit was adjusted this many days ago and who has not paid since is frozen.
     */
    private static final long FREEZE_DAYS_WITHOUT_PAYMENT = 30L;

    @Autowired
    private CreditBalanceRpt creditBalanceRpt;

    @Autowired
    private CreditBalanceAdjustRpt creditBalanceAdjustRpt;

    @Autowired
    private CreditBalanceAdjustTokenRpt creditBalanceAdjustTokenRpt;

    @Autowired
    private AccountFlowRpt accountFlowRpt;

    @Autowired
    private RiskControlIntegration riskControlIntegration;

    @Autowired
    private TransactionService transactionService;

    /**
     * Null when the customer has no credit account.
     */
    public CreditBalance findByCustomerId(String customerId) {
        return creditBalanceRpt.findByCustomerId(customerId);
    }

    /**
     * Takes a consumption from the balance: the overpayment held on the account pays first and the
     * rest is taken from the available credit; only that rest is left on the context to be booked
     * onto the bill. Runs inside the booking transaction.
     */
    public void useForBook(BookContext context) {
        CreditBalance balance = context.getBalance();
        BigDecimal amount = context.getBookAmount();
        // Worked example: debt 30 and amount 100 give perDebtAmount 30 and perCreditedAmount 70,
        // leaving debt 0 and credit 70 lower. Debt 150 and amount 100 give 100 and 0, leaving debt
        // 50.
        BigDecimal perDebtAmount = balance.getDebtAmount().min(amount);
        BigDecimal perCreditedAmount = amount.subtract(perDebtAmount);
        balance.setDebtAmount(balance.getDebtAmount().subtract(perDebtAmount));
        balance.setCreditAmount(balance.getCreditAmount().subtract(perCreditedAmount));
        creditBalanceRpt.save(balance);
        // Built after the balance is updated, so the flow records the new totals.
        accountFlowRpt.save(new AccountFlow(balance, context.getPaymentOrder(), Tuple2.of(perDebtAmount, perCreditedAmount)));
        // Only the credited part reaches the bill. When the overpayment covers the whole amount it
        // is zero, and book is still called.
        context.book(balance, perCreditedAmount);
        log.info("useForBook, customerId: {}, perDebtAmount: {}, perCreditedAmount: {}",
                balance.getCustomerId(), perDebtAmount, perCreditedAmount);
    }

    /**
     * Gives back the credit a repayment cleared: the available credit becomes the line minus the
     * principal still occupied, any amount paid beyond the bills is kept as overpayment, and a
     * frozen account whose bills are all paid off is activated. Runs inside the repayment
     * transaction, after liquidateBills.
     */
    public void useForLiquidate(LiquidationContext context) {
        CreditBalance balance = findByCustomerId(context.getCustomerId());
        context.setBalance(balance);
        // The flow is built from the context before any amount changes. Each snapshot is taken
        // right after its own change, so it records the balance as it stands at that point.
        AccountFlow flow = new AccountFlow(context);
        boolean restore = context.canResetBalance();
        if (restore) {
            balance.setCreditAmount(context.getRestCreditAmount());
            flow.snapshotRestore(balance, context.getTotalClearCreditedAmount());
        }
        BigDecimal overpaymentAmount = context.getOverpaymentAmount();
        boolean topUp = AmountUtils.greaterZero(overpaymentAmount);
        if (topUp) {
            // The overpayment adds to the existing debtAmount, which useForBook spends first on
            // the next consumption.
            balance.setDebtAmount(balance.getDebtAmount().add(overpaymentAmount));
            flow.snapshotTopUp(balance, overpaymentAmount);
        }
        // Activation changes only the status, so it is saved below but never causes a flow to be
        // written.
        if (context.canActive()) {
            changeStatus(balance, AccountStatus.ACTIVE, "bills paid off");
        }
        // Saved on every call, even when neither amounts nor status changed.
        creditBalanceRpt.save(balance);
        // A flow is written only when the balance amounts moved.
        if (restore || topUp) {
            accountFlowRpt.save(flow);
            context.setAccountFlow(flow);
        }
    }

    /**
     * 逾期冻结
     */
    public void freeze(String customerId) {
        freeze(customerId, "overdue");
    }

    /**
     * 逾期超过解冻天数锁定
     */
    public void lock(String customerId) {
        updateStatus(customerId, AccountStatus.LOCK, "overdue beyond the unfreeze days");
    }

    /**
     * A freeze never lifts a lock: a locked account stays locked.
     */
    public void freeze(String customerId, String reason) {
        updateStatus(customerId, AccountStatus.FREEZE, reason);
    }

    /**
     * Activates the account whatever its status, a lock included.
     */
    public void active(String customerId, String reason) {
        updateStatus(customerId, AccountStatus.ACTIVE, reason);
    }

    /**
     * Sets the credit line to the new limit and moves the available credit by the same delta, in
     * one transaction with the adjust record and the spent token; then publishes
     * CREDIT_BALANCE_ADJUSTMENT_FINISHED with the balance. The batch free-pass uuid as operator needs
     * no token; otherwise the token issued for the customer, event type and event id is spent. The
     * delta must equal new minus old (checked by CreditBalanceAdjust).
     */
    public void adjustAmount(AdjustAmountContext context) {
        // The token is spent, the adjust record written and the balance saved in one callback, so
        // either all of them land or none do. When no valid token is found, the throw comes before
        // anything is written.
        CreditBalance adjusted = transactionService.execute(() -> {
            useAmountAdjustToken(context);
            CreditBalance balance = getBalance(context.getCustomerId().toString());
            BigDecimal oldCreditAmount = balance.getCreditAmount();
            BigDecimal newCreditAmount = oldCreditAmount.add(context.getDeltaCreditLimit());
            // The record keeps the old and new available credit first, then the old and new line;
            // deltaCreditLimit is passed as the delta of both.
            creditBalanceAdjustRpt.save(new CreditBalanceAdjust(balance.getId(), context.getCustomerId(),
                    context.getEventType(), context.getEventId(),
                    oldCreditAmount, newCreditAmount, context.getDeltaCreditLimit(),
                    context.getOldCreditLimit(), context.getNewCreditLimit(), context.getDeltaCreditLimit()));
            balance.setLineAmount(context.getNewCreditLimit());
            balance.setCreditAmount(newCreditAmount);
            return creditBalanceRpt.save(balance);
        });
        log.info("adjustAmount finished, customerId: {}, eventType: {}, eventId: {}, lineAmount: {}",
                context.getCustomerId(), context.getEventType(), context.getEventId(), adjusted.getLineAmount());
        // Published only after execute has returned a balance, so a failed or rolled-back
        // adjustment never publishes the event.
        EventPublisher.publish(new InnerEvent(InnerEventName.CREDIT_BALANCE_ADJUSTMENT_FINISHED, adjusted));
    }

    /**
     * Creation time of the customer's first adjustment (lowest id), or null when there is none.
     */
    public LocalDateTime findFirstAmountAdjustedTime(String customerId) {
        // A customer id that is not numeric throws NumberFormatException here.
        return creditBalanceAdjustRpt.findFirstByCustomerId(Long.valueOf(customerId))
                .map(BaseEntity::getCreateTime)
                .orElse(null);
    }

    /**
     * Freezes the customers whose limit was adjusted (other than on opening) on the day
     * FREEZE_DAYS_WITHOUT_PAYMENT days ago and who have made no payment order since.
     */
    public void freezeLimitsAdjustedCustomersWithoutPaymentOrders() {
        // targetTime keeps the current time of day; how it is matched to a day is left to the
        // repository query.
        LocalDateTime targetTime = LocalDateTime.now().minusDays(FREEZE_DAYS_WITHOUT_PAYMENT);
        List<Long> customerIds = creditBalanceAdjustRpt.findLimitsAdjustedCustomerIdsWithoutPaymentOrders(targetTime);
        log.info("freezeLimitsAdjustedCustomersWithoutPaymentOrders, targetTime: {}, customers: {}", targetTime, customerIds.size());
        for (Long customerId : customerIds) {
            // One failing customer does not stop the others.
            try {
                // freeze skips accounts that are already frozen or locked, so a locked customer
                // stays locked.
                freeze(customerId.toString(), "no payment order after the limit adjustment");
            } catch (Exception e) {
                log.error("freeze failed, customerId: {}", customerId, e);
            }
        }
    }

    /**
     * Submits an AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT task for each customer whose limit was raised on
     * the day nDaysBetween days ago and who has made no payment order since; the event id is
     * today's date.
     */
    public void submitTaskOnPositiveAmountAdjustmentWithoutPayment(Long nDaysBetween) {
        LocalDateTime targetTime = LocalDateTime.now().minusDays(nDaysBetween);
        List<Long> customerIds = creditBalanceAdjustRpt.findPositiveAmountAdjustedCustomerIdsWithoutPaymentOrders(targetTime);
        log.info("submitTaskOnPositiveAmountAdjustmentWithoutPayment, targetTime: {}, customers: {}", targetTime, customerIds.size());
        // A re-run on the same day produces the same event id for the same customer.
        String eventId = LocalDate.now().toString();
        for (Long customerId : customerIds) {
            // One failing customer does not stop the others.
            try {
                submitTask(customerId, CreditBalanceAdjustEventType.AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT, eventId);
            } catch (Exception e) {
                log.error("submitTask failed, customerId: {}", customerId, e);
            }
        }
    }

    /**
     * Submits a BILL_PAIDOFF task whose event id is the bill id.
     */
    public void submitTaskOnCustomerPaidOffBill(String customerId, Long billId) {
        submitTask(Long.valueOf(customerId), CreditBalanceAdjustEventType.BILL_PAIDOFF, billId.toString());
    }

    /**
     * Submits a QUERY_ACCOUNT_OVERVIEW task, event id today's date, only for customers that have
     * already had a paid-off or overview task: this re-evaluation follows repayment.
     */
    public void submitTaskOnCustomerQueryAccountOverview(Long customerId) {
        // Tokens of any status count, so one earlier paid-off or overview token lets this run
        // again on every later call.
        if (!hasValidAmountAdjustToken(customerId.toString(), Lists.newArrayList(
                CreditBalanceAdjustEventType.BILL_PAIDOFF, CreditBalanceAdjustEventType.QUERY_ACCOUNT_OVERVIEW))) {
            log.info("submitTaskOnCustomerQueryAccountOverview skipped, no earlier token, customerId: {}", customerId);
            return;
        }
        submitTask(customerId, CreditBalanceAdjustEventType.QUERY_ACCOUNT_OVERVIEW, LocalDate.now().toString());
    }

    /**
     * Saves a new VALID token and returns its uuid.
     */
    public String createAmountAdjustToken(CreateAmountAdjustTokenContext context) {
        return creditBalanceAdjustTokenRpt.save(new CreditBalanceAdjustToken(context)).getUuid();
    }

    /**
     * False for an unknown uuid; otherwise the token's own check (status, expiry, the validator of
     * its event type).
     */
    public boolean isAmountAdjustTokenValid(String uuid) {
        return creditBalanceAdjustTokenRpt.findByUuid(uuid)
                .map(CreditBalanceAdjustToken::isValid)
                .orElse(false);
    }

    /**
     * True when the customer holds a token of one of the event types, whatever its status.
     */
    public boolean hasValidAmountAdjustToken(String customerId, List<CreditBalanceAdjustEventType> eventTypes) {
        return creditBalanceAdjustTokenRpt.existsByCustomerIdAndEventTypeIn(Long.valueOf(customerId), eventTypes);
    }

    /**
     * Marks the token used; an unknown uuid throws.
     */
    public void invalidAmountAdjustToken(String uuid) {
        creditBalanceAdjustTokenRpt.save(findToken(uuid).invalid());
    }

    /**
     * Checks the token issued for the context's customer, event type and event id (still valid) and
     * spends it; the batch free-pass uuid needs no token.
     */
    private void useAmountAdjustToken(AdjustAmountContext context) {
        // The free-pass operator skips both the lookup and the spending of a token.
        if (CreditBalanceAdjustToken.BATCH_MANUAL_FREE_PASS_TOKEN_UUID.equals(context.getOperator())) {
            return;
        }
        // Only the newest token for this customer, event type and event id is looked at. If it is
        // no longer valid, an older valid token for the same event is not used and the call
        // throws.
        CreditBalanceAdjustToken token = creditBalanceAdjustTokenRpt.findFirstByCustomerIdAndEventTypeAndEventIdOrderByIdDesc(
                        context.getCustomerId(), context.getEventType(), context.getEventId())
                .filter(CreditBalanceAdjustToken::isValid)
                .orElseThrow(() -> ExceptionUtils.newIgnorableException("adjustAmount failed, no valid amount adjust token, customerId: {}, eventId: {}",
                        context.getCustomerId(), context.getEventId()));
        // The spent token is saved inside the same transaction, so an adjustment that rolls back
        // leaves the token VALID and it can be used again.
        creditBalanceAdjustTokenRpt.save(token.invalid());
    }

    private CreditBalanceAdjustToken findToken(String uuid) {
        return creditBalanceAdjustTokenRpt.findByUuid(uuid)
                .orElseThrow(() -> ExceptionUtils.newIgnorableException("amount adjust token not found: {}", uuid));
    }

    /**
     * Creates a token expiring in one month and submits the risk-control task for the same event; nothing
     * is created or submitted when the validator of the event type already rejects it.
     */
    private void submitTask(Long customerId, CreditBalanceAdjustEventType eventType, String eventId) {
        // The token expires one month from the moment it is created.
        CreateAmountAdjustTokenContext context = new CreateAmountAdjustTokenContext(customerId, eventType, eventId,
                LocalDateTime.now().plusMonths(1));
        // The token is built but not saved, only to run its validator. A rejected event leaves no
        // token and no risk-control task behind.
        if (!new CreditBalanceAdjustToken(context).isValid()) {
            log.info("submitTask skipped, adjustment not allowed, customerId: {}, eventType: {}, eventId: {}",
                    customerId, eventType, eventId);
            return;
        }
        // The token is saved before the task is submitted, so adjustAmount can find it for this
        // customer, event type and event id when the result comes back.
        createAmountAdjustToken(context);
        riskControlIntegration.submitTask(new SubmitTaskDTO()
                .setCustomerId(customerId)
                .setEventType(RiskControlTaskEventType.valueOf(eventType.name()))
                .setEventId(eventId));
    }

    private void updateStatus(String customerId, AccountStatus status, String reason) {
        CreditBalance balance = getBalance(customerId);
        // A no-op returns before changeStatus, so nothing is logged or saved. The second condition
        // keeps a freeze from turning a LOCK back into FREEZE.
        if (balance.getStatus() == status
                || (status == AccountStatus.FREEZE && balance.getStatus() == AccountStatus.LOCK)) {
            return;
        }
        changeStatus(balance, status, reason);
        creditBalanceRpt.save(balance);
    }

    private void changeStatus(CreditBalance balance, AccountStatus status, String reason) {
        log.info("changeStatus, customerId: {}, {} -> {}, reason: {}", balance.getCustomerId(), balance.getStatus(), status, reason);
        // Only the in-memory entity changes; every caller saves the balance itself.
        balance.setStatus(status);
    }

    private CreditBalance getBalance(String customerId) {
        CreditBalance balance = findByCustomerId(customerId);
        if (Objects.isNull(balance)) {
            throw ExceptionUtils.newBusinessException("credit balance not found, customerId: {}", customerId);
        }
        return balance;
    }
}
