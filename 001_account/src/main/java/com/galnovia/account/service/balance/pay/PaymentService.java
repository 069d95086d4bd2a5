/*
 * Runs a payment request as a fixed sequence that subclasses complete. Under a per-user Redis
 * lock, requestPay loads the credit balance and runs preCheck. It then creates and saves a pending
 * order and calls the subclass's execPay. Finally it passes the payment result to the order
 * service, which handles it and triggers booking. Subclasses supply execPay and toPayResult and
 * may extend preCheck and createOrderInfo. When the billing properties are inactive, every request
 * is refused.
 */
package com.galnovia.account.service.balance.pay;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.common.assemble.PaymentOrderAssemble;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.risk.control.RiskControlService;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.account.utils.RedisKey;
import com.galnovia.common.redisson.Tuple2;
import com.galnovia.protoss.api.response.PaymentResult;

import java.math.BigDecimal;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
public abstract class PaymentService extends BaseSupport {

    @Autowired
    private BillProperties billProperties;
    @Autowired
    private RiskControlService riskControlService;
    @Autowired
    protected PaymentOrderService paymentOrderService;
    @Autowired
    protected CreditBalanceService creditBalanceService;
    @Autowired
    protected PaySecureService paySecureService;

    public PayResult requestPay(String userId, RequestPayDTO dto) {
        if (billProperties.isActive()) {
            // The lock key is per user, so concurrent payments from the same user are serialized
            // through the whole check, order, pay and book sequence.
            PaymentOrder paymentOrder = tryLockAndUnlock(RedisKey.getUserAccountLockKey(userId), () -> {
                // The tuple holds the balance first and the order second. execPay takes them in
                // the opposite order.
                Tuple2<CreditBalance, PaymentOrder> tuple = beforePay(userId, dto);
                PaymentResult result = execPay(tuple.second, tuple.first);
                return afterPay(result);
            });

            // A null order from the locked call is reported to the caller as a payment already in
            // progress.
            if (Objects.isNull(paymentOrder)) {
                throw new BusinessException("Payment is on processing");
            }
            return toPayResult(paymentOrder);
        } else {
            throw new BusinessException("coming soon");
        }
    }

    private PaymentOrder afterPay(PaymentResult result) {
        log.info("after pay start");
        // The order returned here is the result of the locked block, and it becomes the source of
        // the PayResult.
        return paymentOrderService.handlePayResultAndTriggerBook(result);
    }

    protected abstract PayResult toPayResult(PaymentOrder order);

    private Tuple2<CreditBalance, PaymentOrder> beforePay(String userId, RequestPayDTO dto)  {
        log.info("before pay start");
        CreditBalance balance = creditBalanceService.findByCustomerId(userId);
        preCheck(balance, dto);
        PaymentOrder order = createOrderInfo(balance, dto);
        return Tuple2.of(balance, order);
    }

    /**
     * Order matters: the balance must exist, then risk control runs, then the password is checked,
     * and only then the active flag and the amount.
     */
    protected CreditBalance preCheck(CreditBalance balance, RequestPayDTO dto) {
        if (Objects.isNull(balance)) {
            throw new BusinessException("Anda yang tersisa tidak cukup untuk membayar jumlah ini.");
        }
        // Risk control and password auth run before the active check, so a wrong password on a
        // frozen account still counts toward the lock.
        riskControlService.checkRiskControlBeforePay(balance.getCustomerId());
        paySecureService.authPassword(balance.getCustomerId(), dto.getHashPwd());

        if (balance.isActive()) {
            //check if balance can pay
            BigDecimal customerPayAmount = paymentOrderService.getCustomerWaitPayAmount(balance.getCustomerId(), dto.getAmount());
            if (AmountUtils.greaterThan(customerPayAmount, balance.getCreditAmount())) {
                throw new BusinessException("Sorry, your balance is insufficient.");
            }
            return balance;
        } else {
            throw new BusinessException("account is freeze");
        }
    }

    protected PaymentOrder createOrderInfo(CreditBalance balance, RequestPayDTO dto) {
        // The order is saved as pending before execPay, so it already exists when the external
        // payment call runs.
        PaymentOrder order = PaymentOrderAssemble.toPendingOrder(balance.getCustomerId(), dto);
        paymentOrderService.save(order);
        return order;
    }

    protected abstract PaymentResult execPay(PaymentOrder order, CreditBalance balance);

}
