/*
 * Handles results of type DURING_LOAN. An approval adjusts the customer's credit amount and then
 * activates the customer, both inside one transactionTemplateExec callback. A rejection only
 * freezes the customer and leaves the amount unchanged. The handler registers itself through the
 * superclass constructor when Spring creates this component.
 */
package com.galnovia.account.service.risk.control;

import com.galnovia.account.api.dto.AdjustAmountContext;
import com.galnovia.account.api.dto.RiskControlTaskResultDTO;
import com.galnovia.account.api.enums.RiskControlTaskType;
import com.galnovia.account.service.balance.CreditBalanceService;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.validation.annotation.Validated;

@Slf4j
@Validated
@Component
public class RiskControlTaskResultDuringLoanHandler extends AbstractRiskControlTaskResultHandler {
    @Autowired
    private CreditBalanceService creditBalanceService;

    @Override
    protected RiskControlTaskType type() {
        return RiskControlTaskType.DURING_LOAN;
    }

    @Override
    @Async
    protected void approve(@Valid RiskControlTaskResultDTO dto) {
        // The id is converted to a string once, before the callback, because active() takes the
        // string form.
        String customerId = dto.getCustomerId().toString();
        transactionTemplateExec(() -> {
            // The adjustment runs before activation in the same callback, so activation happens
            // only if the adjustment returned normally.
            creditBalanceService.adjustAmount(new AdjustAmountContext(dto));
            // 激活用户
            creditBalanceService.active(customerId, "activated by RiskControlTask");
        });
    }

    @Override
    @Async
    protected void reject(@Valid RiskControlTaskResultDTO dto) {
        String customerId = dto.getCustomerId().toString();
        // 冻结用户
        creditBalanceService.freeze(customerId, "frozen by RiskControlTask");
    }
}
