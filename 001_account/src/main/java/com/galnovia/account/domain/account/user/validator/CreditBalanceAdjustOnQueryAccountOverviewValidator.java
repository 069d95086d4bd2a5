/*
 * Limits QUERY_ACCOUNT_OVERVIEW adjustments to one per seven days per customer. The gap is
 * measured from the date stored as the event id of that customer's latest adjustment of this type.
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
public class CreditBalanceAdjustOnQueryAccountOverviewValidator
        extends AbstractCreditBalanceAdjustValidator {

    private static final Logger log = LoggerFactory.getLogger(CreditBalanceAdjustOnQueryAccountOverviewValidator.class);

    @Override
    protected CreditBalanceAdjustEventType type() {
        return CreditBalanceAdjustEventType.QUERY_ACCOUNT_OVERVIEW;
    }

    @Override
    protected boolean doValidate(CreditBalanceAdjustToken dto) {
        // The latest record is chosen by highest id, and the enum name() is passed because the
        // query compares the event_type column as a String.
        Optional<CreditBalanceAdjust> latestCreditAdjustOptional = creditBalanceAdjustRpt.findLatestByCustomerIdAndEventType(dto.getCustomerId(), dto.getEventType().name());

        if (!latestCreditAdjustOptional.isPresent()) {
            //尚无该类型的额度调整记录
            log.info("doValidate approved, !adjustOptional.isPresent(), dto: {}", dto);
            return true;
        }

        CreditBalanceAdjust adjust = latestCreditAdjustOptional.get();
        // The event id must be an ISO date; any other format throws DateTimeParseException.
        LocalDate targetDate = LocalDate.parse(adjust.getEventId());
        LocalDate today = LocalDate.now();
        // With a record dated the 1st, today the 7th gives 1+7=8, which is after the 7th, so it is
        // rejected. On the 8th, 8 is not after 8, so it is approved.
        if (targetDate.plusDays(7).isAfter(today)) {
            //最近一次额度调整距离今天不足7天
            log.warn("doValidate rejected, targetDate.plusDays(7).isAfter(today), dto: {}", dto);
            return false;
        }
        return true;
    }
}
