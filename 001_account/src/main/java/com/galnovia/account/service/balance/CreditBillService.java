package com.galnovia.account.service.balance;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.dto.BalanceBillInfoDTO;
import com.galnovia.account.api.dto.BillRepaymentPageReq;
import com.galnovia.account.api.dto.CustomerCollectDTO;
import com.galnovia.account.api.dto.LoanNegotiateDTO;
import com.galnovia.account.api.dto.OverdueInfo;
import com.galnovia.account.api.dto.PageReq;
import com.galnovia.account.api.request.BillCollectionInfoPageReq;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.api.vo.BillCollectionInfo;
import com.galnovia.account.api.vo.CollectBillInfo;
import com.galnovia.account.api.vo.CreditBillDetailVO;
import com.galnovia.account.api.vo.CreditBillVO;
import com.galnovia.account.api.vo.PageResponse;
import com.galnovia.account.api.vo.RepaymentBillVO;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.account.number.VirtualAccount;
import com.galnovia.account.domain.account.number.VirtualAccountRpt;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.account.user.CreditBalanceAdjust;
import com.galnovia.account.domain.account.user.repository.CreditBalanceAdjustRpt;
import com.galnovia.account.domain.account.user.repository.CreditBalanceRpt;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.CreditBillRpt;
import com.galnovia.account.service.balance.strategy.bill.BillStrategy;
import com.galnovia.account.service.liquidate.LiquidationContext;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.account.utils.RedisKey;
import com.galnovia.common.redisson.RedisService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 信用账单服务: the customer's bills (one OPEN bill collecting the current cycle, then OUT, OVERDUE
 * and PAIDOFF ones), their views, and the registry of bill strategies by order type that booking
 * and repayment are dispatched to. It uses repositories only, since many services inject it.
 */
@Service
public class CreditBillService {

    private static final Logger log = LoggerFactory.getLogger(CreditBillService.class);

    /**
     * Filled through registerStrategy; a plain HashMap, so registration is expected to finish before
     * concurrent use.
     */
    private final Map<OrderType, BillStrategy> billStrategyMap = new HashMap<>();

    @Autowired
    private CreditBillRpt creditBillRpt;

    @Autowired
    private CreditBalanceRpt creditBalanceRpt;

    @Autowired
    private CreditBalanceAdjustRpt creditBalanceAdjustRpt;

    @Autowired
    private VirtualAccountRpt virtualAccountRpt;

    @Autowired
    private BillProperties billProperties;

    @Autowired
    private RedisService redisService;

    /**
     * A second registration for the same type replaces the first.
     */
    public void registerStrategy(OrderType orderType, BillStrategy billStrategy) {
        billStrategyMap.put(orderType, billStrategy);
    }

    /**
     * 入账: books the order onto the open bill with the strategy of the order's type.
     */
    public void bookBill(BookContext context) {
        // An order type without a registered strategy yields null here, and the call below throws
        // NullPointerException.
        BillStrategy strategy = billStrategyMap.get(context.getPaymentOrder().getOrderType());
        strategy.bookBill(context);
    }

    /**
     * 还款: repays the customer's bills with the strategy of the order's type.
     */
    public void liquidateBills(LiquidationContext context) {
        BillStrategy strategy = billStrategyMap.get(context.getOrder().getOrderType());
        strategy.liquidateBills(context);
    }

    /**
     * The customer's OPEN bill, made when there is none, so the result is never null.
     */
    public CreditBill queryOpenBill(CreditBalance balance) {
        CreditBill openBill = creditBillRpt.findCustomerOpenBill(balance.getCustomerId());
        if (Objects.isNull(openBill)) {
            openBill = makeOpenBillByCreditBalance(balance);
        }
        return openBill;
    }

    /**
     * Same as queryOpenBill, loading the balance only when a bill has to be made.
     */
    public CreditBill queryOpenBillByCustomerId(String customerId) {
        CreditBill openBill = creditBillRpt.findCustomerOpenBill(customerId);
        if (Objects.isNull(openBill)) {
            openBill = makeOpenBillByCreditBalance(getBalance(customerId));
        }
        return openBill;
    }

    /**
     * Bills not paid off that hold credited principal, oldest first, the order repayment clears
     * them in.
     */
    public List<CreditBill> queryNeedRepayBill(String customerId) {
        // Strictly greater than zero, so a bill with no credited principal is never returned, even
        // while other charges on it are unpaid.
        return creditBillRpt.findByCustomerIdAndCreditedAmountGreaterThanAndStatusNotOrderByIdAsc(customerId,
                BigDecimal.ZERO, BillStatus.PAIDOFF);
    }

    /**
     * Principal still unpaid on the given bills, i.e. the credit they keep occupied.
     */
    public BigDecimal getOccupyCreditedAmount(List<CreditBill> bills) {
        // An empty list gives zero.
        return bills.stream().map(CreditBill::getRestCreditedAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public CreditBill save(CreditBill bill) {
        return creditBillRpt.save(bill);
    }

    /**
     * Null when there is no bill with this id.
     */
    public CreditBill findById(Long billId) {
        return creditBillRpt.findById(billId).orElse(null);
    }

    /**
     * Null when the bill does not exist or belongs to another customer.
     */
    public CreditBill findByCustomerIdAndId(String customerId, Long billId) {
        return creditBillRpt.findByCustomerIdAndId(customerId, billId);
    }

    public List<CreditBill> findByCustomerIdAndStatusNotOrderByIdAsc(String customerId, BillStatus status) {
        return creditBillRpt.findByCustomerIdAndStatusNotOrderByIdAsc(customerId, status);
    }

    /**
     * Saves a new OPEN bill whose cycle follows the customer's latest bill (see
     * CreditBill(CreditBalance, CreditBill)). It does not look for an existing OPEN bill: the
     * interest run calls it while the bill it has just put OUT is not saved yet.
     */
    public CreditBill makeOpenBillByCreditBalance(CreditBalance balance) {
        CreditBill lastBill = creditBillRpt.findTopByCustomerIdOrderByIdDesc(balance.getCustomerId());
        // lastBill is null for a customer's first bill and is passed to the constructor as is.
        CreditBill openBill = creditBillRpt.save(new CreditBill(balance, lastBill));
        log.info("make open bill={} for customer={}, startDate={}, endDate={}, repaymentDate={}", openBill.getId(),
                openBill.getCustomerId(), openBill.getStartDate(), openBill.getEndDate(), openBill.getRepaymentDate());
        return openBill;
    }

    /**
     * The earliest bill with credited principal; null when the customer never consumed.
     */
    public CreditBill findCustomerFirstBill(String customerId) {
        return creditBillRpt.findCustomerFirstBill(customerId);
    }

    /**
     * The earliest bill that is or was overdue; null if none.
     */
    public CreditBill findFirstOverdueBill(String customerId) {
        return creditBillRpt.findFirstOverDueByCustomerId(customerId);
    }

    /**
     * The earliest bill paid off after being overdue; null if none.
     */
    public CreditBill findFirstOverdueButPaidOffBillByCustomer(String customerId) {
        return creditBillRpt.findFirstOverdueButPaidOffBillByCustomer(customerId);
    }

    /**
     * Customers with at least one bill holding credited principal.
     */
    public List<String> findCustomerIdsInBill() {
        return creditBillRpt.findCustomerIdsInBill();
    }

    /**
     * 历史账单: the customer's bills, newest first, one page of the request.
     */
    public List<CreditBillVO> queryBillHistory(String customerId, PageReq pageReq) {
        // The repository page index comes from getJpaPage, while responses echo the page number as
        // the request gave it.
        Pageable pageable = PageRequest.of(pageReq.getJpaPage(), pageReq.getPageSize(), Sort.by(Sort.Direction.DESC, "id"));
        return creditBillRpt.findByCustomerId(customerId, pageable).stream()
                .map(CreditBillService::toCreditBillVO)
                .collect(Collectors.toList());
    }

    /**
     * 还款信息: one page of bills matching the request's bill id, status, customer and mobile filters.
     */
    public PageResponse<RepaymentBillVO> queryRepaymentBill(BillRepaymentPageReq pageReq) {
        Page<CreditBill> page = creditBillRpt.queryBillWithPage(pageReq);
        List<RepaymentBillVO> bills = page.getContent().stream()
                .map(this::toRepaymentBillVO)
                .collect(Collectors.toList());
        return toPageResponse(pageReq, page, bills);
    }

    /**
     * 催收信息: one page of OUT and OVERDUE bills, filtered by customer and mobile.
     */
    public PageResponse<BillCollectionInfo> queryCollectionInfo(BillCollectionInfoPageReq pageReq) {
        Page<CreditBill> page = creditBillRpt.queryCollectionInfoWithPage(pageReq);
        List<BillCollectionInfo> bills = page.getContent().stream()
                .map(this::toBillCollectionInfo)
                .collect(Collectors.toList());
        return toPageResponse(pageReq, page, bills);
    }

    /**
     * One page of rows with the request's page and page size.
     */
    private static <T> PageResponse<T> toPageResponse(PageReq pageReq, Page<CreditBill> page, List<T> rows) {
        PageResponse<T> response = new PageResponse<>(page.getTotalElements(), page.getTotalPages(), rows);
        // The page echoed back is the request's own numbering, not the repository's page index.
        response.setPage(pageReq.getPage());
        response.setPageSize(pageReq.getPageSize());
        return response;
    }

    /**
     * 催收入口: the collection view of the given bills, whatever their status.
     */
    public List<BillCollectionInfo> queryCollectionInfoByBillIds(List<Long> billIds) {
        return creditBillRpt.findByIdIn(billIds).stream()
                .map(this::toBillCollectionInfo)
                .collect(Collectors.toList());
    }

    /**
     * 逾期信息: the largest overdue day count of the customer's OVERDUE bills, 0 without one.
     */
    public OverdueInfo queryOverdueInfo(String customerId) {
        // A customer without OVERDUE bills gets 0.
        Long overdueDays = creditBillRpt.findByCustomerIdAndStatus(customerId, BillStatus.OVERDUE).stream()
                .map(CreditBill::getOverdueDays)
                .max(Long::compare)
                .orElse(0L);
        return new OverdueInfo(overdueDays, customerId);
    }

    /**
     * 用户计费信息: one entry per given customer over its OUT and OVERDUE bills (zero without such
     * bills); the overdue days are the largest among them.
     */
    public List<CustomerCollectDTO> queryCustomerCollect(List<String> customerIds) {
        // A LinkedHashMap keeps the callers' order and collapses a repeated customer id into one
        // entry. Customers without bills keep zero totals.
        Map<String, CustomerCollectDTO> collects = new LinkedHashMap<>();
        for (String customerId : customerIds) {
            CustomerCollectDTO collect = new CustomerCollectDTO();
            collect.setCustomerId(customerId);
            collects.put(customerId, collect);
        }
        for (CreditBill bill : creditBillRpt.findByCustomerIdInAndStatusIn(customerIds,
                Arrays.asList(BillStatus.OUT, BillStatus.OVERDUE))) {
            // Bills are loaded only for the given ids, so every bill finds an entry here.
            CustomerCollectDTO collect = collects.get(bill.getCustomerId());
            collect.addTotalShouldPay(bill.getTotalShouldPayAmount());
            collect.addTotalWaitPay(bill.getTotalUnPayAmount());
            collect.addTotalCapital(bill.getCreditedAmount());
            collect.addTotalCapitalWaitPay(bill.getRestCreditedAmount());
            // Overdue days take the maximum across the bills while the amounts are summed.
            collect.setOverdueDays(Math.max(collect.getOverdueDays(), bill.getOverdueDays()));
        }
        return new ArrayList<>(collects.values());
    }

    /**
     * 协商还款: what the customer's bill still owes with the balance's overdue and service rates.
     */
    public LoanNegotiateDTO loanNegotiate(String customerId, Long billId) {
        CreditBill bill = findByCustomerIdAndId(customerId, billId);
        if (Objects.isNull(bill)) {
            throw new BusinessException("Can't find bill " + billId + " of customer " + customerId);
        }
        CreditBalance balance = getBalance(customerId);
        LoanNegotiateDTO dto = new LoanNegotiateDTO();
        dto.setAmount(bill.getTotalUnPayAmount());
        // The overdue rate is turned into a double, while the service rate is passed unchanged.
        dto.setOverdueRate(balance.getOverdueRate().doubleValue());
        dto.setAllServiceRate(balance.getServiceRate());
        return dto;
    }

    /**
     * 总账单抽象: the customer's credit line with the totals of every bill not paid off. The bill id
     * and status are those of the oldest such bill, the one collection starts with.
     */
    public CollectBillInfo queryCollectBillInfo(String customerId) {
        CreditBalance balance = getBalance(customerId);
        // The list is newest first, so the oldest bill, the one collection starts with, is the
        // last element.
        List<CreditBill> bills = creditBillRpt.findByCustomerIdAndStatusNotOrderByIdDesc(customerId, BillStatus.PAIDOFF);
        CollectBillInfo info = new CollectBillInfo();
        info.setCustomerId(customerId);
        info.setCustomerName(balance.getCustomerName());
        info.setCustomerPhone(balance.getCustomerPhone());
        info.setServiceRate(balance.getServiceRate());
        info.setLineAmount(balance.getLineAmount());
        info.setUsedAmount(balance.getLineAmount().subtract(balance.getCreditAmount()));
        info.setRepaymentNumbers(queryRepaymentNumbers(customerId));
        if (!bills.isEmpty()) {
            CreditBill oldestBill = bills.get(bills.size() - 1);
            info.setBillId(oldestBill.getId());
            info.setStatus(oldestBill.getStatus().name());
        }
        info.setTotalShouldPayAmount(sum(bills.stream().map(CreditBill::getTotalShouldPayAmount)));
        info.setTotalWaitPayAmount(sum(bills.stream().map(CreditBill::getTotalUnPayAmount)));
        info.setTotalPaidAmount(sum(bills.stream().map(CreditBill::getTotalPaidAmount)));
        // The minimum repayment is computed per bill and then summed, each bill with the
        // configured minimum paid rate.
        info.setMinRepayShouldAmount(sum(bills.stream().map(this::getMinRepayAmount)));
        info.setMinRepayWaitAmount(sum(bills.stream().map(this::getMinRepayWaitAmount)));
        // The largest overdue day count among the open bills, not their sum; 0 when the customer
        // has no such bill.
        info.setOverdueDays(bills.stream().map(CreditBill::getOverdueDays).max(Long::compare).orElse(0L));
        return info;
    }

    /**
     * 账单抽象列表: every bill not paid off, newest first.
     */
    public List<CreditBillDetailVO> queryCollectBills(String customerId) {
        return creditBillRpt.findByCustomerIdAndStatusNotOrderByIdDesc(customerId, BillStatus.PAIDOFF).stream()
                .map(this::toCreditBillDetailVO)
                .collect(Collectors.toList());
    }

    /**
     * Number of the customer's bills in each status; a status without bills has no entry.
     */
    public Map<BillStatus, Integer> findBillStatusCountMapByCustomerId(String customerId) {
        Map<BillStatus, Integer> countMap = new EnumMap<>(BillStatus.class);
        // Unpaged, so every bill of the customer is loaded to be counted.
        creditBillRpt.findByCustomerId(customerId, Pageable.unpaged())
                .forEach(bill -> countMap.merge(bill.getStatus(), 1, Integer::sum));
        return countMap;
    }

    /**
     * Risk-control parameters: the line given on opening, the line of the latest adjustment, the
     * number of paid-off bills and the largest overdue day count (0 without bills). A customer
     * without adjustments gets zero lines.
     */
    public BalanceBillInfoDTO riskControlParameterOfBalanceByCustomerId(String customerId) {
        Long id = Long.valueOf(customerId);
        // The opening adjustment gives the original line. Without one, both lines fall back to
        // zero.
        BigDecimal lineAmount = creditBalanceAdjustRpt.findCustomerOpenAccountCreditAdjust(id)
                .map(CreditBalanceAdjust::getNewLineAmount)
                .orElse(BigDecimal.ZERO);
        // Without a later adjustment the latest line equals the opening line. Example: opened at
        // 500 and never adjusted gives 500 and 500.
        BigDecimal newLineAmount = creditBalanceAdjustRpt.findCustomerLastCreditAdjust(id)
                .map(CreditBalanceAdjust::getNewLineAmount)
                .orElse(lineAmount);
        Long paidOffCount = creditBillRpt.findByPaidOffCountCustomerId(customerId);
        // The repository may return null when there are no bills, which is mapped to 0 below.
        Long maxOverdueDay = creditBillRpt.findByMaxOverdueDayCustomerId(customerId);
        return new BalanceBillInfoDTO(lineAmount, newLineAmount, paidOffCount,
                Objects.isNull(maxOverdueDay) ? 0L : maxOverdueDay);
    }

    /**
     * Makes the OPEN bill of each customer that has none, under the customer's create-bill lock.
     * A failing customer is logged and the others still run.
     */
    public void createOmissionBill(List<String> customerIds) {
        for (String customerId : customerIds) {
            try {
                // The open bill is looked up again under the lock, so two runs for one customer
                // cannot both make a bill.
                boolean locked = redisService.tryLockAndUnlock(RedisKey.getCustomerCreateBillKey(customerId), () -> {
                    if (Objects.isNull(creditBillRpt.findCustomerOpenBill(customerId))) {
                        makeOpenBillByCreditBalance(getBalance(customerId));
                    }
                });
                // When another holder has the lock the customer is skipped for this run and not
                // retried.
                if (!locked) {
                    log.info("createOmissionBill skipped customer={}, the create bill lock is taken", customerId);
                }
            } catch (Exception e) {
                log.error("createOmissionBill error for customer={}", customerId, e);
            }
        }
    }

    /**
     * Bill view shared with AccountService (same package); the total amount is what is still
     * unpaid, and the minimum repayment fields are left to the caller.
     */
    static CreditBillVO toCreditBillVO(CreditBill bill) {
        CreditBillVO vo = new CreditBillVO();
        vo.setBillId(bill.getId());
        vo.setTotalShouldPayAmount(bill.getTotalShouldPayAmount());
        vo.setTotalPaidAmount(bill.getTotalPaidAmount());
        vo.setPrincipleAmount(bill.getCreditedAmount());
        // Total amount here is what is still unpaid, not what was billed.
        vo.setTotalAmount(bill.getTotalUnPayAmount());
        vo.setRestPrincipleAmount(bill.getRestCreditedAmount());
        vo.setRestServiceAmount(bill.getRestServiceAmount());
        vo.setRestOverdueAmount(bill.getRestOverdueAmount());
        vo.setRepaymentDate(bill.getRepaymentDate());
        vo.setOverdueDays(bill.getOverdueDays());
        vo.setBillMonth(bill.getPeriodMonth());
        vo.setStartDate(bill.getStartDate());
        vo.setEndDate(bill.getEndDate());
        vo.setStatus(bill.getStatus());
        vo.setBillType(bill.getBillType());
        return vo;
    }

    /**
     * Overdue amounts include the interest, paid amounts likewise.
     */
    private RepaymentBillVO toRepaymentBillVO(CreditBill bill) {
        return new RepaymentBillVO(bill.getId(), bill.getCustomerName(), bill.getStartDate(), bill.getEndDate(),
                bill.getStatus().name(), bill.getCustomerPhone(),
                bill.getCreditedAmount(), bill.getCreditedAmountPaid(),
                bill.getOverdueAmount().add(bill.getInterestAmount()),
                bill.getOverdueAmountPaid().add(bill.getInterestAmountPaid()),
                bill.getRepaymentDate(), bill.getServiceAmount(), bill.getServiceAmountPaid(), bill.getCustomerId(),
                bill.getConsumeAmount(), bill.getTotalShouldPayAmount(), bill.getTotalUnPayAmount());
    }

    /**
     * No collector is known here, so the collector fields stay empty.
     */
    private BillCollectionInfo toBillCollectionInfo(CreditBill bill) {
        BillCollectionInfo info = new BillCollectionInfo();
        info.setBillId(bill.getId());
        info.setCustomerId(bill.getCustomerId());
        info.setCustomerName(bill.getCustomerName());
        info.setCustomerPhone(bill.getCustomerPhone());
        info.setStatus(bill.getStatus().name());
        info.setRepaymentNumbers(queryRepaymentNumbers(bill.getCustomerId()));
        info.setTotalShouldPayAmount(bill.getTotalShouldPayAmount());
        info.setTotalWaitPayAmount(bill.getTotalUnPayAmount());
        info.setMinRepayShouldAmount(getMinRepayAmount(bill));
        info.setMinRepayWaitAmount(getMinRepayWaitAmount(bill));
        info.setOverdueDays(bill.getOverdueDays());
        return info;
    }

    private CreditBillDetailVO toCreditBillDetailVO(CreditBill bill) {
        CreditBillDetailVO vo = new CreditBillDetailVO();
        vo.setId(bill.getId());
        vo.setCustomerId(bill.getCustomerId());
        vo.setCustomerName(bill.getCustomerName());
        vo.setCustomerPhone(bill.getCustomerPhone());
        vo.setCreditedAmount(bill.getCreditedAmount());
        vo.setServiceAmount(bill.getServiceAmount());
        vo.setOverdueAmount(bill.getOverdueAmount());
        vo.setCreditedAmountPaid(bill.getCreditedAmountPaid());
        vo.setServiceAmountPaid(bill.getServiceAmountPaid());
        vo.setOverdueAmountPaid(bill.getOverdueAmountPaid());
        vo.setTotalPaidAmount(bill.getTotalPaidAmount());
        vo.setTotalShouldPayAmount(bill.getTotalShouldPayAmount());
        vo.setStartDate(bill.getStartDate());
        vo.setEndDate(bill.getEndDate());
        vo.setRepaymentDate(bill.getRepaymentDate());
        vo.setInterestDate(bill.getInterestDate());
        vo.setStatus(bill.getStatus().name());
        // lastStatus may be null, and is then passed on as null instead of a name.
        vo.setLastStatus(Objects.isNull(bill.getLastStatus()) ? null : bill.getLastStatus().name());
        vo.setPeriod(bill.getPeriod());
        vo.setBillType(bill.getBillType());
        return vo;
    }

    /**
     * The customer's virtual account numbers, every bank.
     */
    private List<String> queryRepaymentNumbers(String customerId) {
        return virtualAccountRpt.findByCustomerId(customerId).stream()
                .map(VirtualAccount::getAccountNumber)
                .collect(Collectors.toList());
    }

    private BigDecimal getMinRepayAmount(CreditBill bill) {
        // The minimum is the bill's own calculation with the minimum paid rate from the
        // installment configuration.
        return bill.getMinRepayAmount(billProperties.getInstallment().getMinRepay().getMinPaidRate());
    }

    /**
     * What is left of the minimum repayment after what was paid, never below zero.
     */
    private BigDecimal getMinRepayWaitAmount(CreditBill bill) {
        // Example: minimum 100 with 40 paid leaves 60; with 130 paid it leaves 0 rather than -30.
        return AmountUtils.max(getMinRepayAmount(bill).subtract(bill.getTotalPaidAmount()), BigDecimal.ZERO);
    }

    private static BigDecimal sum(Stream<BigDecimal> amounts) {
        return amounts.reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private CreditBalance getBalance(String customerId) {
        CreditBalance balance = creditBalanceRpt.findByCustomerId(customerId);
        if (Objects.isNull(balance)) {
            throw new BusinessException("Can't find credit balance of customer " + customerId);
        }
        return balance;
    }
}
