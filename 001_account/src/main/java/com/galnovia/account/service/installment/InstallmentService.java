/*
 * Front for minimum-repayment installments: it runs or pre-checks one through
 * MinRepayInstallmentService and computes a bill's minimum repayment from configured properties.
 */
package com.galnovia.account.service.installment;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.bill.CreditBill;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InstallmentService {

    @Autowired
    private MinRepayInstallmentService minRepayInstallmentService;

    @Autowired
    private BillProperties properties;

    public void minRepayInstallment(String customerId, Long billId) {
        // Passes the fixed argument 1, the same value the pre-check uses.
        minRepayInstallmentService.execInstallment(customerId, billId, 1);
    }

    public boolean checkBeforeMinRepayInstallment(CreditBill bill) {
        // Only a BusinessException from the check becomes false; any other exception propagates to
        // the caller.
        try {
            minRepayInstallmentService.checkBeforeInstallment(bill.getCustomerId(), bill.getId(), 1);
        } catch (BusinessException e) {
            return false;
        }
        return true;
    }

    public BigDecimal getMinRepayAmount(CreditBill bill) {
        // The bill computes the amount from the minimum paid rate configured under
        // installment.minRepay.
        return bill.getMinRepayAmount(properties.getInstallment().getMinRepay().getMinPaidRate());
    }

}
