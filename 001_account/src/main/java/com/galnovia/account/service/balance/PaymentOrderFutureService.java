/*
 * Reads and creates the future payment orders of an installment record, keyed by the record id and
 * an OrderType. The two create methods are get-or-create: they return the stored futures of their
 * order type, and only when none exist do they build a list from the InstallmentContext and save
 * it. A second call for the same record and type therefore returns the stored rows instead of
 * making duplicates. updateBookOrderIdById sets the book order id of one stored future.
 */
package com.galnovia.account.service.balance;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.order.PaymentOrderFuture;
import com.galnovia.account.domain.order.PaymentOrderFutureRpt;
import com.galnovia.account.service.installment.InstallmentContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class PaymentOrderFutureService {

    private final static Logger log = LoggerFactory.getLogger(PaymentOrderFutureService.class);

    @Autowired
    private PaymentOrderFutureRpt paymentOrderFutureRpt;

    public void saveAll(List<PaymentOrderFuture> paymentOrderFutureList) {
        paymentOrderFutureRpt.saveAll(paymentOrderFutureList);
    }

    public List<PaymentOrderFuture> findByInstallmentRecordId(long installmentRecordId, OrderType orderType) {
        return paymentOrderFutureRpt.findByInstallmentRecordIdAndOrderType(installmentRecordId, orderType);
    }

    /**
     * MIN_REPAY futures are built only when the lookup returns an empty list; otherwise the stored
     * ones are returned as they are.
     */
    public List<PaymentOrderFuture> createCreditedPaymentOrderFutureListByInstallmentContext(InstallmentContext installmentContext) {
        List<PaymentOrderFuture> futureList = findByInstallmentRecordId(installmentContext.getInstallmentRecordId(), OrderType.MIN_REPAY);

        if (CollectionUtils.isEmpty(futureList)) {
            futureList = installmentContext.makeCreditedPaymentOrderFutureList();
            saveAll(futureList);
        }

        return futureList;
    }

    /**
     * Same get-or-create pattern as above, but for MIN_REPAY_INTEREST futures built by
     * makeInterestPaymentOrderFutureList.
     */
    public List<PaymentOrderFuture> createInterestPaymentOrderFutureListByInstallmentContext(InstallmentContext installmentContext) {
        List<PaymentOrderFuture> futureList = findByInstallmentRecordId(installmentContext.getInstallmentRecordId(),OrderType.MIN_REPAY_INTEREST);

        if (CollectionUtils.isEmpty(futureList)) {
            futureList = installmentContext.makeInterestPaymentOrderFutureList();
            saveAll(futureList);
        }

        return futureList;
    }

    /**
     * The repository update runs inside a transaction, which is either opened here or joined from
     * the caller's.
     */
    @Transactional
    public void updateBookOrderIdById(Long bookOrderId, long id) {
        paymentOrderFutureRpt.updateBookOrderIdById(bookOrderId,id);
    }
}
