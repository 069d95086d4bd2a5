/*
 * Validator registered for BATCH_MANUAL tokens that never approves one; every call to doValidate
 * raises an ignorable exception.
 */
package com.galnovia.account.domain.account.user.validator;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;
import com.galnovia.account.utils.ExceptionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CreditBalanceAdjustOnBatchManualValidator extends AbstractCreditBalanceAdjustValidator {

    private static final Logger log = LoggerFactory.getLogger(CreditBalanceAdjustOnBatchManualValidator.class);

    @Override
    protected CreditBalanceAdjustEventType type() {
        return CreditBalanceAdjustEventType.BATCH_MANUAL;
    }

    @Override
    protected boolean doValidate(CreditBalanceAdjustToken dto) {
        // Throwing rather than returning false means the static validate call propagates an
        // exception to its caller for this type.
        throw ExceptionUtils.newIgnorableException("doValidate failed, invalid eventType, dto: {}", dto);
    }
}
