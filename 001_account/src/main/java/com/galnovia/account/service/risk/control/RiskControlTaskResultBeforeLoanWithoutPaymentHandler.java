/*
 * Handles results of type BEFORE_LOAN_WITHOUT_PAYMENT. An approval adjusts the customer's credit
 * amount from the DTO. A rejection is treated as unexpected and throws an ignorable exception. The
 * handler registers itself through the superclass constructor when Spring creates this component.
 */
package com.galnovia.account.service.risk.control;

import com.galnovia.account.api.dto.AdjustAmountContext;
import com.galnovia.account.api.dto.RiskControlTaskResultDTO;
import com.galnovia.account.api.enums.RiskControlTaskType;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.utils.ExceptionUtils;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

/**
 * 放款无还款
 *
 */
@Slf4j
@Validated
@Component
public class RiskControlTaskResultBeforeLoanWithoutPaymentHandler extends AbstractRiskControlTaskResultHandler {
    @Autowired
    private CreditBalanceService creditBalanceService;

    @Override
    protected RiskControlTaskType type() {
        return RiskControlTaskType.BEFORE_LOAN_WITHOUT_PAYMENT;
    }

    @Override
    @Async
    protected void approve(@Valid RiskControlTaskResultDTO dto) {
        // The adjustment context is built from the whole DTO, including its result data.
        creditBalanceService.adjustAmount(new AdjustAmountContext(dto));
    }

    @Override
    @Async
    protected void reject(@Valid RiskControlTaskResultDTO dto) {
        // 理论上不会进入这里
        throw ExceptionUtils.newIgnorableException("unexpected branch");
    }
}
