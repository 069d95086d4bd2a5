/*
 * Accrues daily interest on a customer's unpaid credit bills, one day at a time, from each bill's
 * last interest date up to today. calculateInterestOfCustomer picks the bills that are not paid
 * off and whose hasInterested check is false, then hands each id to calculate. calculate re-reads
 * the bill under a per-customer lock and runs the daily loop in one transaction. For each day,
 * checkStateOnBill updates the bill's states and interest date, freezes or locks the customer's
 * balance when the bill is overdue, and may open a new bill; calculateOfDaily then records one
 * InterestInfo per bill and day. testDailyInterestMock replays the same loop up to a chosen date
 * outside production.
 */
package com.galnovia.account.service.balance;

import com.google.common.collect.Lists;
import com.galnovia.account.Env;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.domain.bill.flow.BillFlowRpt;
import com.galnovia.account.domain.interest.InterestInfo;
import com.galnovia.account.domain.interest.InterestInfoRpt;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.service.TransactionService;
import com.galnovia.account.utils.AccountDateUtils;
import com.galnovia.account.utils.RedisKey;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InterestService extends BaseSupport {

    private final static Logger log = LoggerFactory.getLogger(InterestService.class);

    @Autowired
    BillProperties properties;

    @Autowired
    private InterestInfoRpt interestInfoRpt;

    @Autowired
    private BillFlowRpt billFlowRpt;

    @Autowired
    private CreditBillService creditBillService;

    @Autowired
    private CreditBalanceService creditBalanceService;

    @Autowired
    private TransactionService transactionService;

    public void calculateInterestOfCustomer(String customerId) {
        List<CreditBill> list = getDailyInterestBills(customerId);
        // Only ids are collected, and calculate reloads each bill under the lock, so the entities
        // in this list are never the ones updated.
        list.stream().map(BaseEntity::getId).collect(Collectors.toList()).forEach(this::calculate);
    }

    public InterestInfo findByBillIdAndBillStatus(long billId, BillStatus status) {
        return interestInfoRpt.findFirstInterestInfoByBillIdAndBillStatus(billId, status.name());
    }

    public CreditBill calculate(Long billId) {
        CreditBill creditBill = creditBillService.findById(billId);

        String key = RedisKey.getUserAccountLockKey(creditBill.getCustomerId());

        // The lock key comes from the customer id, so every bill of one customer shares the same
        // lock; the bill is read again under it, so a run that waited sees the other run's updates.
        return tryLockAndUnlock(key, () -> calculateSupportMultipleDays(creditBillService.findById(billId)));
    }

    private CreditBill calculateSupportMultipleDays(CreditBill creditBill) {
        return transactionService.execute(() -> {

            LocalDate lastDate = creditBill.getInterestDate();

            // The gap is counted in whole days. If the last interest date is three days before
            // today, days is 3 and the loop below runs for the three following dates, the last
            // being today.
            long days = AccountDateUtils.getNow().toEpochDay() - lastDate.toEpochDay();

            log.info("start to interest bill={}, interest days={}", creditBill.getId(), days);

            // Zero or fewer days means interest has already been run through today, so the bill is
            // returned unchanged.
            if (days <= 0) {
                return creditBill;
            }

            // Days are handled in order because each one changes the bill's state and interest
            // date, and the next day's checks read that state; all days share the transaction
            // opened above.
            for (int i = 1; i <= days; i++) {
                LocalDate interestDate = lastDate.plusDays(i);
                calculateOfDaily(creditBill, interestDate);
            }

            return creditBill;
        });
    }

    private void calculateOfDaily(CreditBill bill, LocalDate interestDate) {

        log.info("interest bill={}, interestDate days={}", bill.getId(), interestDate);

        // The state checks and the interest date advance run before the paid-off and duplicate
        // tests. A day that is already recorded returns below without a save call here.
        CreditBalance balance = checkStateOnBill(bill, interestDate);

        // A bill paid off as of this day gets its new state saved and no interest record.
        if (bill.isPaidOff()) {
            creditBillService.save(bill);
            return;
        }

        // One record per bill and calculation date makes a repeated run for the same day a no-op.
        InterestInfo interestInfo = interestInfoRpt.findByBillIdAndCalculateDate(bill.getId(), interestDate);

        if (Objects.nonNull(interestInfo)) {
            log.info("bill={} has been interested for date={}", bill.getId(), interestDate);
            return;
        }

        // Takes the latest flow of the bill found relative to the start of the interest day, and
        // builds that day's record from it.
        BillFlow flow = billFlowRpt.findLastOneInTimeByBillId(bill.getId(), interestDate.atStartOfDay());

        interestInfo = new InterestInfo(bill, flow, interestDate);

        // When needPayIsDoubleCredited is true the record is still saved without calculate, so the
        // day counts as done with no interest added.
        if (!bill.needPayIsDoubleCredited()) {
            interestInfo.calculate(bill, balance);
        } else
            log.info("bill id ={} total should pay amount is reach the limit amount", bill.getId());

        log.info("save interest for bill={} on interestDate={}", bill.getId(), interestDate);

        interestInfoRpt.save(interestInfo);

        creditBillService.save(bill);
    }

    private CreditBalance checkStateOnBill(CreditBill bill, LocalDate interestDate) {
        // The in-to-out result is captured before the other checks and later decides whether a new
        // open bill is made.
        boolean change2Out = bill.outStateCheck(interestDate);

        bill.overdueStateCheck(interestDate);

        bill.paidOffCheck();

        bill.setInterestDate(interestDate);

        CreditBalance balance = creditBalanceService.findByCustomerId(bill.getCustomerId());

        //逾期天数未超过解冻天数时冻结信用卡
        if (bill.isOverdue() && bill.getOverdueDays() <= properties.getUnFreezeDay()) {
            log.info("checkStateOnBill start to freeze customer={} by billId={}", bill.getCustomerId(), bill.getId());
            creditBalanceService.freeze(balance.getCustomerId());
        }
        //逾期天数超过解冻天数时锁定信用卡
        else if (bill.isOverdue() && bill.getOverdueDays() > properties.getUnFreezeDay()) {
            log.info("checkStateOnBill start to lock customer={} by billId={}", bill.getCustomerId(), bill.getId());
            creditBalanceService.lock(balance.getCustomerId());
        }

        //State in has changed to out, create a openBill immediately
        if (change2Out) {
            // createOpenBill catches and logs any exception, so a failure there does not stop the
            // day's interest.
            createOpenBill(balance);
        }

        return balance;
    }

    private void createOpenBill(CreditBalance balance) {
        try {
            creditBillService.makeOpenBillByCreditBalance(balance);
        } catch (Exception e) {
            log.error("createOpenBill when interest error", e);
        }
    }

    /**
     * Bills come back in ascending id order with PAIDOFF ones excluded, and only those whose
     * hasInterested is false are kept.
     */
    public List<CreditBill> getDailyInterestBills(String customerId) {

        List<CreditBill> list = Lists.newArrayList();

        List<CreditBill> creditBills = creditBillService
                .findByCustomerIdAndStatusNotOrderByIdAsc(customerId, BillStatus.PAIDOFF);

        for (CreditBill bill : creditBills) {
            if (!bill.hasInterested()) {
                list.add(bill);
            }
        }
        return list;
    }

    @Transactional
    public void testDailyInterestMock(Long billId, LocalDate date) {

        // This does nothing in production. Elsewhere it runs the daily loop up to the given date
        // instead of today, without the customer lock, inside this method's transaction.
        if (!Env.isProd()) {

            CreditBill creditBill = creditBillService.findById(billId);

            LocalDate lastDate = creditBill.getInterestDate();

            long days = date.toEpochDay() - lastDate.toEpochDay();

            log.info("test moke start to interest bill={}, interest days={}", creditBill.getId(), days);

            if (days <= 0) {
                return;
            }

            for (int i = 1; i <= days; i++) {
                LocalDate interestDate = lastDate.plusDays(i);
                calculateOfDaily(creditBill, interestDate);
            }
        }
    }
}
