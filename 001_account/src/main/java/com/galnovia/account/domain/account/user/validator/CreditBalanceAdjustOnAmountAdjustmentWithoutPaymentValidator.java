/*
 * Allows an AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT adjustment at most once per calendar day per
 * customer, judged by the event id of that customer's most recent adjustment of this type.
 */
package com.galnovia.account.domain.account.user.validator;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.account.user.CreditBalanceAdjust;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;

import java.time.LocalDate;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CreditBalanceAdjustOnAmountAdjustmentWithoutPaymentValidator
        extends AbstractCreditBalanceAdjustValidator {

    private static final Logger log = LoggerFactory.getLogger(CreditBalanceAdjustOnAmountAdjustmentWithoutPaymentValidator.class);

    @Override
    protected CreditBalanceAdjustEventType type() {
        return CreditBalanceAdjustEventType.AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT;
    }

    @Override
    protected boolean doValidate(CreditBalanceAdjustToken dto) {

        // The repository takes the type as a String, so the enum name() is passed to match the
        // event_type column.
        Optional<CreditBalanceAdjust> adjustOptional = creditBalanceAdjustRpt.findLatestByCustomerIdAndEventType(dto.getCustomerId(), dto.getEventType().name());

        if (!adjustOptional.isPresent()) {
            //尚无该类型的额度调整记录
            log.info("doValidate approved, !adjustOptional.isPresent(), dto: {}", dto);
            return true;
        }

        CreditBalanceAdjust adjust = adjustOptional.get();
        // The stored event id must be an ISO date such as yyyy-MM-dd; any other format throws
        // DateTimeParseException.
        LocalDate targetDate = LocalDate.parse(adjust.getEventId());
        LocalDate today = LocalDate.now();
        // LocalDate.now() uses the system default zone. A record dated today is rejected, while
        // one dated yesterday or earlier, or a future date, is approved.
        if (targetDate.equals(today)) {
            //当天已经执行过调整
            log.warn("doValidate rejected, targetDate.equals(today), dto: {}", dto);
            return false;
        }
        return true;
    }
}
