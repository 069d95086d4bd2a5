/*
 * Validator registered for OPEN_ACCOUNT tokens that rejects every one by throwing an ignorable
 * exception, so no open-account token passes the static validate.
 */
package com.galnovia.account.domain.account.user.validator;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;
import com.galnovia.account.utils.ExceptionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CreditBalanceAdjustOnOpenAccountValidator extends AbstractCreditBalanceAdjustValidator {

    private static final Logger log = LoggerFactory.getLogger(CreditBalanceAdjustOnOpenAccountValidator.class);

    @Override
    protected CreditBalanceAdjustEventType type() {
        return CreditBalanceAdjustEventType.OPEN_ACCOUNT;
    }

    @Override
    protected boolean doValidate(CreditBalanceAdjustToken dto) {
        // Throwing rather than returning false means the static validate call propagates an
        // exception to its caller for this type.
        throw ExceptionUtils.newIgnorableException("doValidate failed, invalid eventType, dto: {}", dto);
    }
}
