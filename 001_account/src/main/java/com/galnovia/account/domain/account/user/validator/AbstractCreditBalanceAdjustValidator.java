/*
 * Dispatches adjust-token validation by event type. Each subclass registers itself in a static
 * map, keyed by its type(), when its constructor runs, and the shown subclasses are Spring
 * components. The static validate looks up the token's event type and delegates to that subclass's
 * doValidate, which reads past adjustments through the injected repository.
 */
package com.galnovia.account.domain.account.user.validator;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;
import com.galnovia.account.domain.account.user.repository.CreditBalanceAdjustRpt;
import com.galnovia.account.utils.ExceptionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractCreditBalanceAdjustValidator {

    private static final Logger log = LoggerFactory.getLogger(AbstractCreditBalanceAdjustValidator.class);

    /**
     * Shared by every subclass; a second validator returning the same type replaces the earlier
     * entry.
     */
    private static final Map<CreditBalanceAdjustEventType, AbstractCreditBalanceAdjustValidator> validators
            = new HashMap<>();

    @Autowired
    protected CreditBalanceAdjustRpt creditBalanceAdjustRpt;

    public AbstractCreditBalanceAdjustValidator() {
        log.info("CreditBalanceAdjustValidator registered, name: {}", this.getClass().getSimpleName());
        // type() is called from the constructor before the subclass body runs, so it must return a
        // constant and not read instance fields.
        validators.put(this.type(), this);
    }

    public static boolean validate(CreditBalanceAdjustToken dto) {
        AbstractCreditBalanceAdjustValidator validator = validators.get(dto.getEventType());
        if (Objects.isNull(validator)) {
            // An event type with no registered validator, including null, fails here instead of
            // being approved.
            throw ExceptionUtils.newIgnorableException("unexpected CreditBalanceAdjustEventType: {}",
                    dto.getEventType());
        }
        return validator.doValidate(dto);
    }

    protected abstract CreditBalanceAdjustEventType type();

    protected abstract boolean doValidate(CreditBalanceAdjustToken dto);

}
