/*
 * Supplies the minimum-repayment specifics to AbstractBaseInstallmentService: the installment
 * type, the rule type and the interest amount.
 */
package com.galnovia.account.service.installment;

import com.galnovia.account.config.RuleType;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.installment.InstallmentType;

import java.math.BigDecimal;

import org.springframework.stereotype.Service;

@Service
public class MinRepayInstallmentService extends AbstractBaseInstallmentService {

    @Override
    public BigDecimal calcInterestAmount(CreditBill creditBill) {
        // Interest is the configured regular fee, the same for every bill; the bill argument is
        // not read.
        return billProperties.getInstallment().getRegularFee();
    }

    @Override
    protected InstallmentType getInstallmentType() {
        return InstallmentType.MIN_REPAY;
    }

    @Override
    protected RuleType getChildRuleType() {
        return RuleType.MIN_REPAY_INSTALLMENT_RULE;
    }

}
