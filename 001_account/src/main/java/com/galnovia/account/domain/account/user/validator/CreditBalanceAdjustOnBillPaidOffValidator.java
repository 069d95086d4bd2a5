/*
 * Approves a BILL_PAIDOFF token only if no adjustment already exists for the same customer, type
 * and event id, so each paid-off event adjusts the balance at most once.
 */
package com.galnovia.account.domain.account.user.validator;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CreditBalanceAdjustOnBillPaidOffValidator extends AbstractCreditBalanceAdjustValidator {

    private static final Logger log = LoggerFactory.getLogger(CreditBalanceAdjustOnBillPaidOffValidator.class);

    @Override
    protected CreditBalanceAdjustEventType type() {
        return CreditBalanceAdjustEventType.BILL_PAIDOFF;
    }

    @Override
    protected boolean doValidate(CreditBalanceAdjustToken dto) {
        // The negated exists check means a duplicate event id yields false, and a new one yields
        // true.
        return !creditBalanceAdjustRpt.existsByCustomerIdAndEventTypeAndEventId(dto.getCustomerId(), dto.getEventType(), dto.getEventId());
    }
}
