package com.galnovia.account.service.balance;

import com.google.common.collect.Lists;
import com.yinsan.common.utils.date.DateUtils;
import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.constant.DatePattern;
import com.galnovia.account.api.dto.AccountStatusDTO;
import com.galnovia.account.api.dto.AdjustAmountContext;
import com.galnovia.account.api.dto.BalanceAmountDTO;
import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.PhoneDTO;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.api.type.UserCreditVO;
import com.galnovia.account.api.vo.CreditBillVO;
import com.galnovia.account.api.vo.OverviewVO;
import com.galnovia.account.api.vo.RepaymentDayVO;
import com.galnovia.account.common.assemble.convert.BeanConvert;
import com.galnovia.account.common.cache.LocalCache;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.account.user.CreditBalanceAdjust;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;
import com.galnovia.account.domain.account.user.repository.CreditBalanceAdjustRpt;
import com.galnovia.account.domain.account.user.repository.CreditBalanceRpt;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.CreditBillRpt;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.service.OperatorLogService;
import com.galnovia.account.service.balance.pay.KasPaymentService;
import com.galnovia.account.service.installment.InstallmentService;
import com.galnovia.account.service.integration.KasProQrisPayIntegration;
import com.galnovia.account.utils.AccountDateUtils;
import com.galnovia.account.utils.Executor;
import com.galnovia.account.utils.RedisKey;
import com.galnovia.account.utils.RepaymentDateUtils;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * 账户服务: opening a credit account, the customer's balance, overview, bills and repayment day, and
 * the admin changes of status and credit line. Changes to an existing balance run in one
 * transaction under the customer's account lock, the lock booking and repayment take.
 */
@Service
public class AccountService extends BaseSupport {

    private static final Logger log = LoggerFactory.getLogger(AccountService.class);

    /**
     * The largest repayment day found in every month; RepaymentDateUtils builds the date in any
     * month, so a later day would fail in short months.
     */
    private static final int MAX_REPAYMENT_DAY = 28;

    /**
     * Bills whose cycle has ended, i.e. issued statements.
     */
    private static final List<BillStatus> ISSUED_BILL_STATUS = Lists.newArrayList(BillStatus.OUT, BillStatus.OVERDUE,
            BillStatus.PAIDOFF);

    /**
     * Issued bills still to be repaid.
     */
    private static final List<BillStatus> WAIT_PAY_BILL_STATUS = Lists.newArrayList(BillStatus.OUT, BillStatus.OVERDUE);

    @Autowired
    private KasPaymentService kasPaymentService;

    @Autowired
    private KasProQrisPayIntegration kasProQrisPayIntegration;

    @Autowired
    private CreditBalanceService creditBalanceService;

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private InstallmentService installmentService;

    @Autowired
    private OperatorLogService operatorLogService;

    @Autowired
    private CreditBalanceRpt creditBalanceRpt;

    @Autowired
    private CreditBalanceAdjustRpt creditBalanceAdjustRpt;

    @Autowired
    private CreditBillRpt creditBillRpt;

    @Autowired
    private BillProperties billProperties;

    /**
     * 支付: a KAS QRIS payment on credit.
     */
    public PayResult requestPay(String userId, RequestPayDTO dto) {
        return kasPaymentService.requestPay(userId, dto);
    }

    /**
     * 余额信息: the credit line, available credit, the overpayment held on the account (debtAmount),
     * rates, status and repayment day. modifyStatus tells that the daily check has frozen or locked
     * the account for an overdue bill.
     */
    public UserCreditVO queryUserCreditVOByCustomerId(String customerId) {
        CreditBalance balance = getBalance(customerId);
        UserCreditVO vo = new UserCreditVO();
        vo.setLineAmount(balance.getLineAmount());
        vo.setAvailableAmount(balance.getCreditAmount());
        vo.setOverpayment(balance.getDebtAmount());
        vo.setOverdueFeeRate(balance.getOverdueRate());
        vo.setServiceFeeRate(balance.getServiceRate());
        vo.setStatus(balance.getStatus());
        vo.setRepaymentDay(balance.getRepaymentDay());
        // True only when the account is frozen or locked and at least one bill is still OVERDUE.
        // An ACTIVE account always gives false.
        vo.setModifyStatus((balance.isFreeze() || balance.getStatus() == AccountStatus.LOCK)
                && !creditBillRpt.findByCustomerIdAndStatus(customerId, BillStatus.OVERDUE).isEmpty());
        return vo;
    }

    /**
     * 概览: the balance and the issued bills still to be repaid, oldest (nearest repayment date)
     * first. waitPayAmount is what those bills still owe, totalShouldPayAmount adds what the OPEN
     * bill owes; the principal left, the paid amount and the largest overdue day count are over the
     * listed bills.
     */
    public OverviewVO queryOverviewDTO(String customerId) {
        UserCreditVO balance = queryUserCreditVOByCustomerId(customerId);
        // Only OUT and OVERDUE bills are listed. PAIDOFF bills and the OPEN bill stay out of the
        // list and out of the sums over it.
        List<CreditBillVO> bills = creditBillRpt.findByCustomerIdAndStatusIn(customerId, WAIT_PAY_BILL_STATUS).stream()
                .sorted(Comparator.comparing(CreditBill::getId))
                .map(this::toCreditBillVO)
                .collect(Collectors.toList());
        OverviewVO vo = new OverviewVO(balance, bills);
        // Example: listed bills owing 100 and 50 give waitPayAmount 150. With 30 unpaid on the
        // OPEN bill, totalShouldPayAmount is 180.
        BigDecimal waitPayAmount = sum(bills, CreditBillVO::getTotalAmount);
        CreditBill openBill = creditBillRpt.findCustomerOpenBill(customerId);
        BigDecimal openBillAmount = Objects.isNull(openBill) ? BigDecimal.ZERO : openBill.getTotalUnPayAmount();
        vo.setWaitPayAmount(waitPayAmount);
        vo.setTotalShouldPayAmount(waitPayAmount.add(openBillAmount));
        vo.setTotalPrincipleAmount(sum(bills, CreditBillVO::getRestPrincipleAmount));
        vo.setTotalPaidAmount(sum(bills, CreditBillVO::getTotalPaidAmount));
        vo.setOverdueDays(bills.stream().map(CreditBillVO::getOverdueDays).max(Long::compare).orElse(0L));
        return vo;
    }

    /**
     * 最新一期账单: the latest issued bill, or the OPEN bill when none has been issued yet; null
     * without bills.
     */
    public CreditBillVO queryBillLast(String customerId) {
        // The highest id is the most recent bill. The fallback takes the newest bill of any
        // status.
        CreditBill bill = creditBillRpt.findTopByCustomerIdAndStatusInOrderByIdDesc(customerId, ISSUED_BILL_STATUS);
        if (Objects.isNull(bill)) {
            bill = creditBillRpt.findTopByCustomerIdOrderByIdDesc(customerId);
        }
        return Objects.isNull(bill) ? null : toCreditBillVO(bill);
    }

    /**
     * 账单还款日: the customer's repayment day, the dates of the bill after the OPEN one (the first
     * bill a new day would apply to) and when the day may be changed again.
     */
    public RepaymentDayVO queryRepaymentDayByCustomerId(String customerId) {
        CreditBalance balance = getBalance(customerId);
        // The dates follow the balance's current day. modifyDate and nextModifyDate are set only
        // once the day has been changed.
        RepaymentDayVO vo = nextBillRepaymentDay(customerId, balance.getRepaymentDay());
        vo.setRepaymentDay(balance.getRepaymentDay());
        LocalDate modifyDate = findLastModifyDate(balance);
        if (Objects.nonNull(modifyDate)) {
            vo.setModifyDate(DateUtils.format(modifyDate, DatePattern.DATE_PATTERN));
            vo.setNextModifyDate(DateUtils.format(nextModifyDate(modifyDate), DatePattern.DATE_PATTERN));
        }
        vo.setModifyStatus(canModifyRepaymentDay(modifyDate));
        return vo;
    }

    /**
     * 预览还款日: the dates the bill after the OPEN one would get with this repayment day.
     */
    public RepaymentDayVO repaymentDayPreview(String userId, Integer repaymentDay) {
        // Validated first. The preview reads only the OPEN bill, so it works even without a credit
        // balance.
        checkRepaymentDay(repaymentDay);
        return nextBillRepaymentDay(userId, repaymentDay);
    }

    /**
     * 当前账单还款日: the end and repayment dates of the OPEN bill, or of the bill that would be
     * opened today when there is none.
     */
    public RepaymentDayVO currentBillRepaymentDay(String userId) {
        CreditBill openBill = creditBillRpt.findCustomerOpenBill(userId);
        if (Objects.isNull(openBill)) {
            // Uses the stored day. Throws when the customer has neither an OPEN bill nor a
            // balance.
            return nextBillRepaymentDay(userId, getBalance(userId).getRepaymentDay());
        }
        return toRepaymentDayVO(openBill.getEndDate(), openBill.getRepaymentDate());
    }

    /**
     * 修改还款日: the new day applies from the bill after the OPEN one. It can be changed again only
     * bill.cool-down-month months after the last change took effect.
     */
    public void modifyRepaymentDay(String userId, Integer repaymentDay) {
        // The range check runs before the lock, so bad input never waits for it.
        checkRepaymentDay(repaymentDay);
        execWithAccountLock(userId, () -> {
            CreditBalance balance = getBalance(userId);
            // Setting the same day is a no-op. It does not count as a change and starts no
            // cool-down.
            if (Objects.equals(balance.getRepaymentDay(), repaymentDay)) {
                return;
            }
            // Example: with bill.cool-down-month at 3 and the current day first used by a bill
            // starting on the 5th, the next change is allowed from the 5th three months later.
            LocalDate modifyDate = findLastModifyDate(balance);
            if (!canModifyRepaymentDay(modifyDate)) {
                throw new BusinessException("repayment day can be modified from "
                        + DateUtils.format(nextModifyDate(modifyDate), DatePattern.DATE_PATTERN));
            }
            log.info("modify repayment day of customer={} from {} to {}", userId, balance.getRepaymentDay(), repaymentDay);
            balance.setRepaymentDay(repaymentDay);
            creditBalanceRpt.save(balance);
        });
    }

    /**
     * The KAS wallet balance; the wallet account number is the customer id.
     */
    public BigDecimal queryWalletBalance(String userId) {
        return kasProQrisPayIntegration.queryWalletBalance(userId);
    }

    /**
     * 修改账户状态: only ACTIVE and FREEZE can be set.
     */
    public void modifyStatus(AccountStatusDTO statusDTO) {
        // valueOf throws for a null name or one that is not an AccountStatus. Any known status
        // other than ACTIVE or FREEZE is refused in changeStatus.
        changeStatus(statusDTO.getCustomerId(), AccountStatus.valueOf(statusDTO.getStatus()), "modified by admin");
    }

    /**
     * 激活/解冻账户
     */
    public void active(String customerId) {
        changeStatus(customerId, AccountStatus.ACTIVE, "activated by admin");
    }

    /**
     * 冻结账户
     */
    public void freeze(String customerId) {
        changeStatus(customerId, AccountStatus.FREEZE, "frozen by admin");
    }

    /**
     * 开户: opens the KAS account, then saves the ACTIVE balance with the whole line available, its
     * OPEN_ACCOUNT adjust record and the first OPEN bill in one transaction, and sends the credited
     * SMS. Runs under the customer's create-account lock; an existing account is refused.
     */
    public void createAccount(CustomerDTO customerDTO) {
        String customerId = customerDTO.getCustomerId();
        // Checked before the lock and before KAS is called, so an invalid day opens nothing.
        checkRepaymentDay(customerDTO.getDayOfMonth());
        boolean locked = tryLockAndUnlock(RedisKey.getCreateAccountLockKey(customerId), () -> {
            // Checked again under the lock. Two concurrent requests could both pass an unlocked
            // check.
            if (Objects.nonNull(creditBalanceService.findByCustomerId(customerId))) {
                throw new BusinessException("credit account of customer " + customerId + " already exists");
            }
            CreditBalance balance = BeanConvert.beanConvert.customerDTOToUserCreditBalance(customerDTO);
            // Rate and day are set here explicitly, whatever the mapper produced.
            balance.setServiceRate(customerDTO.getServiceFeeRate());
            balance.setRepaymentDay(customerDTO.getDayOfMonth());
            balance.setChannelType(ChannelType.KAS);
            balance.setStatus(AccountStatus.ACTIVE);
            balance.setCreditAmount(balance.getLineAmount());
            balance.setDebtAmount(BigDecimal.ZERO);
            // The KAS account is opened before the transaction and is not part of it. A KAS
            // failure leaves nothing saved.
            kasProQrisPayIntegration.openAccount(balance);
            transactionTemplateExec(() -> {
                // Saved first, so the identity id exists for the adjust record and the OPEN bill.
                creditBalanceRpt.save(balance);
                BigDecimal lineAmount = balance.getLineAmount();
                // Long.valueOf needs a numeric customer id. A non-numeric id throws and rolls back
                // the balance just saved.
                creditBalanceAdjustRpt.save(new CreditBalanceAdjust(balance.getId(), Long.valueOf(customerId),
                        CreditBalanceAdjustEventType.OPEN_ACCOUNT, customerId,
                        BigDecimal.ZERO, lineAmount, lineAmount, BigDecimal.ZERO, lineAmount, lineAmount));
                creditBillService.makeOpenBillByCreditBalance(balance);
            });
            log.info("create account for customer={}, lineAmount={}", customerId, balance.getLineAmount());
        });
        // The lock was not acquired because another create for the same customer is running, so
        // nothing has been done.
        if (!locked) {
            throw new BusinessException("credit account of customer " + customerId + " is being created");
        }
        // Sent only after the locked work finished without an exception. It carries the line
        // requested in the DTO.
        sendCreditedSuccessSms(customerId, customerDTO.getLineAmount());
    }

    /**
     * 修改额度: sets the credit line to the given amount as a manual adjustment (the available credit
     * moves by the same delta, and the NEW_QUOTA SMS follows), logged with the admin of LocalCache.
     */
    public void modifyBalance(BalanceAmountDTO balanceAmountDTO) {
        String customerId = balanceAmountDTO.getCustomerId();
        BigDecimal amount = balanceAmountDTO.getAmount();
        execWithAccountLock(customerId, () -> {
            // Read under the lock, so the delta is taken from the stored line.
            BigDecimal lineAmount = getBalance(customerId).getLineAmount();
            // The old line is logged before it is changed. Both steps run in the locked
            // transaction.
            operatorLogService.addModifyBalanceLog(customerId, lineAmount, amount);
            // Example: a line of 1,000,000 set to 1,500,000 gives a delta of 500,000. A lower
            // amount gives a negative delta.
            creditBalanceService.adjustAmount(new AdjustAmountContext(CreditBalanceAdjustToken.BATCH_MANUAL_FREE_PASS_TOKEN_UUID,
                    Long.valueOf(customerId), CreditBalanceAdjustEventType.BATCH_MANUAL, LocalCache.getAdminId(),
                    lineAmount, amount, amount.subtract(lineAmount)));
        });
    }

    /**
     * 修改手机号: moves the balance found by the old phone, and every bill carrying that phone, to
     * the new one, with a MODIFY_PHONE operator log (operator "0" outside admin requests).
     */
    public void modifyPhone(PhoneDTO phoneDTO) {
        // Looked up outside the lock only to learn the customer id.
        CreditBalance found = creditBalanceRpt.findByCustomerPhone(phoneDTO.getOldPhone());
        if (Objects.isNull(found)) {
            throw new BusinessException("Can't find credit balance with phone " + phoneDTO.getOldPhone());
        }
        String customerId = found.getCustomerId();
        execWithAccountLock(customerId, () -> {
            CreditBalance balance = getBalance(customerId);
            balance.setCustomerPhone(phoneDTO.getNewPhone());
            creditBalanceRpt.save(balance);
            creditBillRpt.updatePhoneByPhone(phoneDTO.getOldPhone(), phoneDTO.getNewPhone());
            operatorLogService.addModifyPhoneLog(customerId, phoneDTO.getOldPhone(), phoneDTO.getNewPhone());
        });
    }

    /**
     * The given customers that have a credit account and no successful consumption.
     */
    public List<String> queryNotTradedUserIds(List<String> userIds) {
        // The traded query cannot take an empty list.
        if (userIds.isEmpty()) {
            return Lists.newArrayList();
        }
        // One query covers all ids. The balance check below costs one lookup per id still left.
        List<String> tradedIds = paymentOrderService.queryTradedCustomerIds(userIds);
        return userIds.stream()
                .filter(userId -> !tradedIds.contains(userId))
                .filter(userId -> Objects.nonNull(creditBalanceService.findByCustomerId(userId)))
                .collect(Collectors.toList());
    }

    /**
     * Sets the status through CreditBalanceService and logs the admin change with the status the
     * balance ends with (a freeze leaves a locked account locked).
     */
    private void changeStatus(String customerId, AccountStatus status, String reason) {
        execWithAccountLock(customerId, () -> {
            CreditBalance balance = getBalance(customerId);
            AccountStatus originalStatus = balance.getStatus();
            if (status == AccountStatus.ACTIVE) {
                creditBalanceService.active(customerId, reason);
            } else if (status == AccountStatus.FREEZE) {
                creditBalanceService.freeze(customerId, reason);
            } else {
                // Any other status fails before anything is written.
                throw new BusinessException("account status " + status + " can not be set");
            }
            // The final status is read back from the service rather than taken from the request.
            operatorLogService.addModifyStatusLog(customerId, originalStatus,
                    creditBalanceService.findByCustomerId(customerId).getStatus(), reason);
        });
    }

    /**
     * Runs the work in one transaction under the customer's account lock.
     */
    private void execWithAccountLock(String customerId, Executor executor) {
        // The transaction runs inside the lock, so it has ended before the lock is released.
        boolean locked = tryLockAndUnlock(RedisKey.getUserAccountLockKey(customerId),
                () -> transactionTemplateExec(executor));
        if (!locked) {
            throw new BusinessException("account of customer " + customerId + " is busy, please try again later");
        }
    }

    /**
     * The bill view with the minimum repayment and whether the bill may take it now.
     */
    private CreditBillVO toCreditBillVO(CreditBill bill) {
        CreditBillVO vo = CreditBillService.toCreditBillVO(bill);
        vo.setMinRepayAmount(installmentService.getMinRepayAmount(bill));
        vo.setMinRepayInstallment(installmentService.checkBeforeMinRepayInstallment(bill));
        return vo;
    }

    /**
     * Dates of the bill that follows the OPEN one (a bill opened today when there is none) under
     * the given repayment day.
     */
    private RepaymentDayVO nextBillRepaymentDay(String customerId, Integer repaymentDay) {
        CreditBill openBill = creditBillRpt.findCustomerOpenBill(customerId);
        // The next bill starts the day after the OPEN bill ends. Without an OPEN bill, today is
        // the start.
        LocalDate startDate = Objects.isNull(openBill) ? AccountDateUtils.getNow() : openBill.getEndDate().plusDays(1);
        LocalDate repaymentDate = RepaymentDateUtils.getRepaymentDate(startDate, repaymentDay);
        return toRepaymentDayVO(RepaymentDateUtils.getEndDate(repaymentDate), repaymentDate);
    }

    private RepaymentDayVO toRepaymentDayVO(LocalDate endDate, LocalDate repaymentDate) {
        RepaymentDayVO vo = new RepaymentDayVO(endDate, repaymentDate);
        vo.setBillOutDay(endDate.getDayOfMonth());
        vo.setRepaymentDay(repaymentDate.getDayOfMonth());
        vo.setFreeDays(billProperties.getDuration());
        return vo;
    }

    /**
     * Start date of the first bill under the current repayment day: the newest bill whose
     * repayment day differs from the bill before it, or the start of the next bill when the
     * balance's day is not in a bill yet. Null when the day was never changed.
     */
    private LocalDate findLastModifyDate(CreditBalance balance) {
        String customerId = balance.getCustomerId();
        List<CreditBill> bills = creditBillRpt.findByCustomerId(customerId, Pageable.unpaged()).stream()
                .sorted(Comparator.comparing(CreditBill::getId).reversed())
                .collect(Collectors.toList());
        if (bills.isEmpty()) {
            return null;
        }
        // The balance's day differs from the newest bill's, so a change is pending and takes
        // effect when the next bill starts.
        if (bills.get(0).getRepaymentDate().getDayOfMonth() != balance.getRepaymentDay()) {
            return bills.get(0).getEndDate().plusDays(1);
        }
        // Example: repayment days 15, 15, 10 from newest to oldest return the start of the second
        // bill, the first one on day 15.
        for (int i = 1; i < bills.size(); i++) {
            if (bills.get(i).getRepaymentDate().getDayOfMonth() != bills.get(i - 1).getRepaymentDate().getDayOfMonth()) {
                return bills.get(i - 1).getStartDate();
            }
        }
        return null;
    }

    private LocalDate nextModifyDate(LocalDate modifyDate) {
        // plusMonths clamps to the month end. For example, the 31st plus one month in a 30-day
        // month lands on the 30th.
        return modifyDate.plusMonths(BillProperties.getCoolDownMonths());
    }

    private boolean canModifyRepaymentDay(LocalDate modifyDate) {
        // A change is allowed on nextModifyDate itself, not only after it.
        return Objects.isNull(modifyDate) || !AccountDateUtils.getNow().isBefore(nextModifyDate(modifyDate));
    }

    private void checkRepaymentDay(Integer repaymentDay) {
        if (Objects.isNull(repaymentDay) || repaymentDay < 1 || repaymentDay > MAX_REPAYMENT_DAY) {
            throw new BusinessException("repayment day must be between 1 and " + MAX_REPAYMENT_DAY);
        }
    }

    private static BigDecimal sum(List<CreditBillVO> bills, Function<CreditBillVO, BigDecimal> amount) {
        // An empty list sums to zero. A null amount in any bill throws.
        return bills.stream().map(amount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private CreditBalance getBalance(String customerId) {
        CreditBalance balance = creditBalanceService.findByCustomerId(customerId);
        if (Objects.isNull(balance)) {
            throw new BusinessException("Can't find credit balance of customer " + customerId);
        }
        return balance;
    }
}
