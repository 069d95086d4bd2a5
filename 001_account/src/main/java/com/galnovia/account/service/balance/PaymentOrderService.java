/*
 * Keeps payment orders in step with the payment channel and with bookkeeping. Channel results are
 * applied to stored orders under a lock keyed by transaction id, and successful ones are handed to
 * BookService asynchronously. Two sweeps feed repository ids back through those same single-order
 * paths: checkOrderStatus re-queries the channel for pending orders, and handleUnFinishOrder books
 * unfinished ones. Installment orders are created idempotently as already-successful manual
 * orders, and several guard methods throw BusinessException to block a payment when daily,
 * monthly, pending or duplicate-success limits apply.
 */
package com.galnovia.account.service.balance;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.dto.BillDetailPageReq;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.PaymentOrderDTO;
import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.api.vo.BillDetailVO;
import com.galnovia.account.api.vo.PaymentDetailVO;
import com.galnovia.account.api.vo.PaymentSummaryVO;
import com.galnovia.account.api.vo.RepaymentDetailVO;
import com.galnovia.account.common.assemble.BillAssemble;
import com.galnovia.account.config.AyoProConfig;
import com.galnovia.account.config.OrderConfig;
import com.galnovia.account.domain.User.OldUserIdRpt;
import com.galnovia.account.domain.ayo.AyoConnectInquiry;
import com.galnovia.account.domain.ayo.AyoConnectInquiryRpt;
import com.galnovia.account.domain.order.PaymentMerchant;
import com.galnovia.account.domain.order.PaymentMerchantRpt;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.domain.order.PaymentOrderFuture;
import com.galnovia.account.domain.order.PaymentOrderRpt;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.service.installment.InstallmentContext;
import com.galnovia.account.service.integration.PaymentIntegration;
import com.galnovia.account.service.integration.RiskControlIntegration;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.account.utils.MDCUtils;
import com.galnovia.account.utils.RedisKey;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;

@Validated
@Service
public class PaymentOrderService extends BaseSupport {

    private static final Logger log = LoggerFactory.getLogger(PaymentOrderService.class);

    @Autowired
    private OrderConfig orderConfig;

    @Autowired
    private PaymentOrderRpt paymentOrderRpt;

    @Lazy
    @Autowired
    private BookService bookService;

    @Autowired
    private AyoProConfig ayoProConfig;

    @Autowired
    private PaymentMerchantRpt paymentMerchantRpt;

    @Autowired
    private AyoConnectInquiryRpt ayoConnectInquiryRpt;

    @Autowired
    private PaymentIntegration paymentIntegration;

    @Autowired
    private OldUserIdRpt oldUserIdRpt;

    @Autowired
    private RiskControlIntegration riskControlIntegration;
    
    /**
     * The lock on the transaction id keeps two concurrent callers, such as a channel callback and
     * the polling sweep, from applying the same result at once. parseActiveResult either returns
     * an order or throws, so a null here is treated as the lock not being acquired, and callers
     * must accept null.
     */
    public PaymentOrder handlePayResult(PaymentResult result) {
        log.info("handle pay PaymentResult");
        PaymentOrder order = tryLockAndUnlock(result.getTransactionId(),
                () -> parseActiveResult(result));
        if (Objects.isNull(order)) {
            log.info("PaymentResult transaction id = {} can't get lock",result.getTransactionId());
            return null;
        }
        return order;
    }

    /**
     * relationId carries the order's numeric id, and Long.valueOf throws NumberFormatException if
     * it is not numeric. An order that is already successful is returned untouched, so a repeated
     * or late result can never overwrite a success.
     */
    private PaymentOrder parseActiveResult(PaymentResult result) {
        PaymentOrder exist = findById(Long.valueOf(result.getRelationId()));
        if (Objects.isNull(exist)) {
            throw new BusinessException("can't find payment order by id " + result.getRelationId());
        }
        if (exist.isPaySuccess()) {
            return exist;
        }
        parsePaymentResult(exist, result);
        return exist;
    }

    /**
     * An order already stored under the transaction id is returned whatever this result's status
     * is. Only a successful result creates a new order, and any other result throws.
     */
    public PaymentOrder queryOrCreate(PaymentResult result) {
        PaymentOrder exist = queryByTransactionId(result.getTransactionId());
        if (Objects.nonNull(exist)) {
            return exist;
        }
        if (result.isSuccess()) {
            PaymentOrder order = new PaymentOrder(result);
            paymentOrderRpt.save(order);
            return order;
        }
        throw new BusinessException("refund is not success for result transaction id=" + result.getTransactionId());
    }

    /**
     * The dedupe key is originalId together with businessType, so the same originalId under
     * another business type gets its own record. If a match exists, the passed order is not saved.
     */
    public PaymentOrder queryOrCreateByOriginalId(PaymentOrder order) {
        if (Objects.isNull(order.getOriginalId())) {
            throw new BusinessException("originOrderId is null");
        }
        PaymentOrder exist = paymentOrderRpt.findByOriginalIdAndBusinessType(order.getOriginalId(), order.getBusinessType());
        if (Objects.nonNull(exist)) {
            return exist;
        }
        paymentOrderRpt.save(order);
        return order;
    }

    public List<BillDetailVO> queryByCustomerId(String customerId, BillDetailPageReq pageReq) {
        // Sorting by descending id puts the newest orders first on every page.
        Sort sort = Sort.by(Sort.Direction.DESC, "id");
        Pageable pageable = PageRequest.of(pageReq.getJpaPage(), pageReq.getPageSize(), sort);
        return paymentOrderRpt.queryByCustomerIdAndBillId(customerId, pageReq.getBillId(), pageable);
    }

    public void handleUnFinishOrder() {
        // The whole sweep runs under distributedTaskOnce on a fixed Redis key. Ids are processed
        // one after another, and each is wrapped in its own try so that one failing order does not
        // stop the rest.
        distributedTaskOnce(RedisKey.getUnFinishOrderKey(), () -> {
            log.info("start to exec task handleUnFinishOrder");
            List<Long> ids = paymentOrderRpt.findUnFinishOrderIds();
            ids.forEach(this::handleUnFinishOrder);
        });
    }

    private void handleUnFinishOrder(Long id) {
        try {
            MDCUtils.exec(() -> {
                log.info("handler delay order {} to liquidate", id);
                PaymentOrder order = findById(id);
                // Incoming orders are booked as repayments and outgoing ones through
                // bookForAccount. An order that is neither is left as it is.
                if (order.isIn()) {
                    bookService.repayment(order);
                } else if (order.isOut()) {
                    bookService.bookForAccount(order);
                }
            });
        } catch (Exception e) {
            log.info("handlerDelayOrder", e);
        }
    }

    public void finish(PaymentOrder order) {
        // The state change made by finish() only persists because of the save that follows it.
        order.finish();
        paymentOrderRpt.save(order);
    }

    public PaymentOrder queryByTransactionId(String transactionId) {
        return paymentOrderRpt.findByTransactionId(transactionId);
    }

    public PaymentOrder queryInstallmentRepaymentByCustomerIdAndBillId(String customerId, Long billId) {
        List<PaymentOrder> list = paymentOrderRpt.findByCustomerIdAndBillIdAndBusinessType(customerId, billId, BusinessType.INSTALLMENT_REPAYMENT);
        // When several orders match, the first in repository order wins, and an empty result gives
        // null.
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    public void save(PaymentOrder order) {
        paymentOrderRpt.save(order);
    }

    /**
     * Unlike the query helpers, this throws rather than returning null, so callers can dereference
     * the result directly.
     */
    public PaymentOrder findById(Long orderId) {
        Optional<PaymentOrder> optional = paymentOrderRpt.findById(orderId);
        if (optional.isPresent()) {
            return optional.get();
        }
        throw new BusinessException("can't find order by id " + orderId);
    }

    public List<Long> findPendingOrderIds(LocalDateTime now) {
        return paymentOrderRpt.findPendingOrderIds(now);
    }

    public PayResult queryOrderStatus(String userId, Long orderId) {
        PaymentOrder order = findById(orderId);
        // Ownership is checked before any channel call, so a caller cannot trigger status queries
        // for another customer's order.
        if (!Objects.equals(order.getCustomerId(), userId)) {
            throw new BusinessException("illegal request");
        }
        // Only pending orders are refreshed from the channel. If the refresh returns null because
        // the lock was held elsewhere, the stored order is reported instead.
        if (order.isPending()) {
            PaymentResult paymentResult = paymentIntegration.queryOrderStatus(order);
            PaymentOrder resultOrder = handlePayResultAndTriggerBook(paymentResult);
            order = Objects.nonNull(resultOrder) ? resultOrder : order;
        }
        return order.toPayResult();
    }

    public void checkOrderStatus() {
        tryLockAndUnlock(RedisKey.getOrderCheckKey(), () -> {
            // The cutoff passed to findPendingOrderIds is 30 seconds before now. For example, a
            // sweep at 10:00:30 passes 10:00:00.
            int seconds = 30;
            LocalDateTime time = LocalDateTime.now().minusSeconds(seconds);
            List<Long> ids = findPendingOrderIds(time);
            log.info("start to check pending order status, size: {}", ids.size());
            // Each order gets its own MDC context and try block, so an error is logged with its id
            // and the loop moves on.
            ids.forEach(id -> MDCUtils.exec(() -> {
                try {
                    PaymentOrder order = findById(id);
                    log.info("query pay status for orderId={}", order.getId());
                    PaymentResult paymentResult = paymentIntegration.queryOrderStatus(order);
                    handlePayResultAndTriggerBook(paymentResult);
                } catch (Exception e) {
                    log.error("checkOrderStatus error for orderId={}", id);
                }
            }));
        });
    }

    public PaymentOrder handlePayResultAndTriggerBook(PaymentResult paymentResult) {
        PaymentOrder order = handlePayResult(paymentResult);
        // Booking also fires for an order that was already successful before this call, because
        // handlePayResult returns such orders unchanged. runAsync uses the common pool, so the
        // caller returns before booking finishes and never sees its exceptions.
        if (Objects.nonNull(order) && order.isPaySuccess()) {
            CompletableFuture.runAsync(() -> MDCUtils.exec(() -> bookService.bookForAccount(order)));
        }
        return order;
    }

    private void parsePaymentResult(PaymentOrder order, PaymentResult result) {
        order.parsePayResult(result);
        paymentOrderRpt.save(order);
    }

    public List<PaymentOrderDTO> queryByBillId(Long billId) {
        List<PaymentOrder> orders = paymentOrderRpt.findByBillId(billId);
        return orders.stream().map(order -> {
            PaymentOrderDTO paymentOrderDTO = BillAssemble.toPaymentOrderDTO(order);
            // Merchant names are filled only for consumption orders. The KAS branch tests the
            // order's channel type, while the AYO branch tests the DTO's.
            if (order.isConsumption()) {
                if (ChannelType.KAS.equals(order.getChannelType())) {
                    PaymentMerchant paymentMerchant = paymentMerchantRpt.findByOrderId(order.getId());
                    paymentOrderDTO.setMerchantName(paymentMerchant.getMerchantName());
                } else if (ChannelType.AYO.equals(paymentOrderDTO.getChannelType())) {
                    AyoConnectInquiry ayoConnectInquiry = ayoConnectInquiryRpt.findByInquiryId(order.getBusinessId());
                    String productName = ayoConnectInquiry.getProductName();
                    // Only the text before the first space is kept, so "Pulsa 10000" becomes
                    // "Pulsa". A name with no space is kept whole.
                    productName = productName.split(" ")[0];
                    paymentOrderDTO.setMerchantName(productName);
                }
            }
            return paymentOrderDTO;
        }).collect(Collectors.toList());
    }

    public void checkTotalInDay() {
        // The window runs from today's midnight to tomorrow's midnight in the server's default
        // time zone.
        LocalDateTime start = LocalDate.now().atStartOfDay();
        LocalDateTime end = start.plusDays(1);
        // Successful orders created today are counted with no customer filter, so the limit is
        // shared by all customers.
        int count = paymentOrderRpt.countByPayStatusAndCreateTimeBetween(PayStatus.SUCCESS, start, end);
        // The comparison is strictly greater, so with a limit of 100 a count of 100 passes and 101
        // throws.
        if (count > orderConfig.getLimitCount()) {
            throw new BusinessException("Pembayaran Anda hari ini telah melewati batas, silakan kembali lagi besok");
        }
    }

    public void checkPendingOrder(Long businessId) {
        // Any pending order for the businessId blocks a new payment.
        PaymentOrder pendingOrder = paymentOrderRpt.findByPayStatusAndBusinessId(PayStatus.PENDING, businessId);
        if (Objects.nonNull(pendingOrder)) {
            throw new BusinessException("Payment is on processing");
        }
    }

    public void checkSuccessOrder(Long businessId) {
        // A successful order for the businessId throws, which stops the same business from being
        // paid twice.
        PaymentOrder successOrder = paymentOrderRpt.findByPayStatusAndBusinessId(PayStatus.SUCCESS, businessId);
        if (Objects.nonNull(successOrder)) {
            throw new BusinessException("Payment is on success");
        }
    }

    /**
     * 计算在处理的金额
     */
    public BigDecimal getCustomerWaitPayAmount(String customerId, BigDecimal amount) {
        // 查询用户id下处理中流水的金额之和
        BigDecimal pendingAmount = paymentOrderRpt.findByCustomerIdPendingBookSumAmount(customerId);
        // When no pending rows exist, the query yields null, which is treated as zero. For
        // example, an amount of 50 with 20 pending returns 70.
        pendingAmount = Objects.isNull(pendingAmount) ? BigDecimal.ZERO : pendingAmount;
        return amount.add(pendingAmount);
    }

    public void checkByCustomerMonthSumAmount(String customerId, BigDecimal amount) {
        LocalDate date = LocalDate.now();
        // The month window starts at 00:00 on the first day of the current month.
        LocalDateTime firstDay = date.with(TemporalAdjusters.firstDayOfMonth()).atStartOfDay();
        // Adding one day past the last day makes the end bound 00:00 on the 1st of the next month,
        // so the whole last day falls inside the window.
        LocalDateTime lastDay = date.with(TemporalAdjusters.lastDayOfMonth()).plusDays(1).atStartOfDay();
        BigDecimal sumAmount = paymentOrderRpt.findCustomerMonthAyoSumAmount(customerId, firstDay, lastDay);
        sumAmount = Objects.isNull(sumAmount) ? BigDecimal.ZERO : sumAmount;
        // The requested amount is added to what was already summed for the month. For example, 900
        // so far plus 200 against a maximum of 1000 gives 1100, which exceeds the maximum and
        // throws.
        if (AmountUtils.greaterThan(sumAmount.add(amount), ayoProConfig.sumMaxAmount())) {
            throw new BusinessException("nominal saldo yang bisa kamu isi bulan ini sudah mencapai batas maksimal");
        }
    }

    public List<PaymentDetailVO> getDetailOfPayment(LocalDateTime fromDate, LocalDateTime endDate) {
        return paymentOrderRpt.getDetailOfPaymentDateBetween(fromDate, endDate);
    }

    public List<PaymentSummaryVO> getSummaryOfPayment(LocalDateTime fromDate, LocalDateTime endDate) {
        return paymentOrderRpt.findCusSummaryOfPaymentBetween(fromDate, endDate);
    }

    public List<RepaymentDetailVO> getRepaymentDetail(LocalDateTime fromDate, LocalDateTime endDate) {
        return paymentOrderRpt.getDetailOfRePaymentDateBetween(fromDate, endDate);
    }

    /**
     * 创建分期还款成功订单
     */
    public PaymentOrder createPayOrderByInstallmentContext(InstallmentContext installmentContext) {
        // Idempotency is keyed on the installment record id and MIN_REPAY, so a repeated call
        // returns the order already stored rather than creating another.
        PaymentOrder paymentOrder = findMinRepaymentOrderByBusinessId(installmentContext.getInstallmentRecordId());
        if (Objects.nonNull(paymentOrder)) {
            return paymentOrder;
        }
        return savePaymentOrderForInstallment(installmentContext.makeInstallmentRepaymentOrder());
    }

    /**
     * 根据 PaymentOrderFuture 创建分期成功订单
     */
    public PaymentOrder createPaymentOrderByPaymentOrderFuture(PaymentOrderFuture paymentOrderFuture) {
        // The dedupe key is the record id as businessId, the plan id rendered as a string as
        // originalId, and the future's order type. Changing how the plan id is formatted would
        // break matching against earlier rows.
        PaymentOrder paymentOrder = findInstallmentConsumptionOrderByBusinessIdAndOriginalId(paymentOrderFuture.getInstallmentRecordId(),
                String.valueOf(paymentOrderFuture.getInstallmentPlanId()), paymentOrderFuture.getOrderType());
        if (Objects.nonNull(paymentOrder)) {
            return paymentOrder;
        }
        return savePaymentOrderForInstallment(paymentOrderFuture.makeInstallmentOrder());
    }

    public List<PaymentOrder> findTwoInMonth(String customerId, LocalDateTime firstDay, LocalDateTime lastDay) {
        return paymentOrderRpt.findTwoInMonth(customerId, firstDay, lastDay);
    }

    public PaymentOrder findMinRepaymentOrderByBusinessId(Long businessId) {
        return paymentOrderRpt.findByBusinessIdAndBusinessTypeAndOrderType(
                businessId, BusinessType.INSTALLMENT_REPAYMENT, OrderType.MIN_REPAY);
    }

    public PaymentOrder findInstallmentConsumptionOrderByBusinessIdAndOriginalId(Long businessId,
            String originalId, OrderType orderType) {
        return paymentOrderRpt.findByBusinessIdAndOriginalIdAndBusinessTypeAndOrderType(businessId, originalId,
                BusinessType.INSTALLMENT_CONSUMPTION, orderType);
    }

    /**
     * Timestamp, channel and statuses are all overwritten before saving, whatever the built order
     * carried. The order is therefore stored as a successful MANUAL payment in CREATE state
     * without any channel call.
     */
    @NotNull
    private PaymentOrder savePaymentOrderForInstallment(PaymentOrder paymentOrder) {
        paymentOrder.setTransactionDate(LocalDateTime.now());
        paymentOrder.setChannelType(ChannelType.MANUAL);
        paymentOrder.setPayStatus(PayStatus.SUCCESS);
        paymentOrder.setStatus(PaymentOrder.ExecuteStatus.CREATE);
        save(paymentOrder);
        return paymentOrder;
    }

    public List<String> queryTradedCustomerIds(List<String> customerIds){
        // The list of ids is passed straight to the repository, and the result holds whatever
        // subset the repository query returns.
        return paymentOrderRpt.findTradedCustomerId(customerIds);
    }

    public PaymentOrder findCustomerFirstConsumptionOrder(String customerId){
        return paymentOrderRpt.findCustomerFirstConsumptionOrder(customerId);
    }

    /**
     * 指定时间段内是否有交易记录
     */
    public Boolean existsByCustomerIdAndTransactionDateBetween(String customerId,
            LocalDateTime beginDate,
            LocalDateTime endDate){
        // The bounds pass through unchanged, so whether each end is inclusive depends on the
        // repository query.
        return paymentOrderRpt.existsByCustomerIdAndTransactionDateBetween(customerId, beginDate, endDate);
    }
}
