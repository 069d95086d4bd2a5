package com.galnovia.account.service.installment;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.config.RuleType;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.installment.InstallmentType;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.domain.order.PaymentOrderFuture;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.balance.InterestService;
import com.galnovia.account.service.balance.PaymentOrderFutureService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.rule.RuleParamContext;
import com.galnovia.account.service.rule.RuleService;
import com.galnovia.account.utils.RedisKey;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Turns what is left of a bill into an installment: the bill is repaid by an installment
 * repayment order, and each period is booked back as principal and interest orders. Subclasses
 * give the installment type, its interest and its own rule set.
 */
public abstract class AbstractBaseInstallmentService extends BaseSupport {

    private static final Logger log = LoggerFactory.getLogger(AbstractBaseInstallmentService.class);

    @Autowired
    protected BillProperties billProperties;

    @Autowired
    private RuleService ruleService;

    @Autowired
    private CreditBalanceService creditBalanceService;

    @Autowired
    private InterestService interestService;

    @Autowired
    private InstallmentRecordService installmentRecordService;

    @Autowired
    private InstallmentPlanService installmentPlanService;

    @Autowired
    private PaymentOrderFutureService paymentOrderFutureService;

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private BookService bookService;

    /**
     * Interest for the whole installment of the bill; it is worked out once per run and carried in
     * the context.
     */
    public abstract BigDecimal calcInterestAmount(CreditBill creditBill);

    protected abstract InstallmentType getInstallmentType();

    /**
     * Rule set of this installment type, checked only after the common installment rules pass.
     */
    protected abstract RuleType getChildRuleType();

    /**
     * Runs under the bill's installment lock. Every record, plan, future and order is looked up
     * before it is made, so a repeated run reuses what an earlier run saved; orders left unbooked
     * are picked up by the unfinished-order job.
     */
    public void execInstallment(String customerId, Long billId, int period) {
        boolean locked = tryLockAndUnlock(RedisKey.getBillInstallmentLockKey(billId), () -> {
            // The rules are checked again inside the lock, so a bill changed since
            // checkBeforeInstallment is judged on its current state.
            RuleParamContext ruleParamContext = checkRule(customerId, billId, period);
            CreditBill creditBill = ruleParamContext.getCreditBill();
            // The repayment day comes from the customer's balance, not from the bill.
            InstallmentContext context = new InstallmentContext(creditBill, period, calcInterestAmount(creditBill),
                    getInstallmentType(), ruleParamContext.getBalance().getRepaymentDay());

            // The record id goes onto the plans, and the saved plan ids onto the futures.
            installmentRecordService.createRecordByInstallmentContext(context);
            installmentPlanService.createInstallmentPlanListByInstallmentContext(context);
            // Principal futures come first and interest futures after them; the booking loop keeps
            // this order.
            List<PaymentOrderFuture> futureList = new ArrayList<>(
                    paymentOrderFutureService.createCreditedPaymentOrderFutureListByInstallmentContext(context));
            futureList.addAll(paymentOrderFutureService.createInterestPaymentOrderFutureListByInstallmentContext(context));

            // All orders are saved before any is booked; the repayment order takes the bill's rest
            // total amount as loaded above.
            PaymentOrder repaymentOrder = paymentOrderService.createPayOrderByInstallmentContext(context);
            // Filled in futureList order, so index i pairs each future with the order made from
            // it.
            List<PaymentOrder> bookOrderList = new ArrayList<>(futureList.size());
            for (PaymentOrderFuture future : futureList) {
                bookOrderList.add(paymentOrderService.createPaymentOrderByPaymentOrderFuture(future));
            }

            // The bill is repaid first, then the periods are booked onto the open bill.
            bookService.repayment(repaymentOrder);
            for (int i = 0; i < futureList.size(); i++) {
                PaymentOrder bookOrder = bookOrderList.get(i);
                bookService.bookForAccount(bookOrder);
                // The future gets its book order id only after bookForAccount returns for that
                // order.
                paymentOrderFutureService.updateBookOrderIdById(bookOrder.getId(), futureList.get(i).getId());
            }
            log.info("installment finish for customerId: {}, billId: {}, recordId: {}", customerId, billId,
                    context.getInstallmentRecordId());
        });
        // False means the body did not run because another call held the bill's lock.
        if (!locked) {
            throw new BusinessException("Installment is on processing");
        }
    }

    /**
     * Throws BusinessException when the bill cannot be put into installments.
     */
    public void checkBeforeInstallment(String customerId, Long billId, int period) {
        // The context is discarded and only a thrown exception matters; no lock is taken, so
        // execInstallment checks again.
        checkRule(customerId, billId, period);
    }

    /**
     * The common installment rules run before the rules of the subclass's type. The interest info
     * is the bill's first daily record after it went out.
     */
    private RuleParamContext checkRule(String customerId, Long billId, int period) {
        CreditBill creditBill = creditBillService.findByCustomerIdAndId(customerId, billId);
        if (Objects.isNull(creditBill)) {
            // A bill not found for this customer stops the check here.
            throw new BusinessException("can't find bill by id " + billId);
        }
        RuleParamContext ruleParamContext = ruleService.buildRuleParamContextForInstallment(customerId, billId, creditBill,
                creditBillService.findBillStatusCountMapByCustomerId(customerId),
                creditBalanceService.findByCustomerId(customerId),
                interestService.findByBillIdAndBillStatus(billId, BillStatus.OUT),
                period);
        ruleService.checkRuleByOrder(RuleType.COMMON_INSTALLMENT_RULE, ruleParamContext);
        ruleService.checkRuleByOrder(getChildRuleType(), ruleParamContext);
        return ruleParamContext;
    }
}
