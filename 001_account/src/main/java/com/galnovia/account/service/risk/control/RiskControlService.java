/*
 * Runs the pre-payment risk check. If the feature flag is off, the check passes at once. Otherwise
 * it computes the number of hours since the customer's first credit-amount adjustment, fetches a
 * model score for that customer and interval, and runs the BEFORE_PAY rules in their configured
 * order. The method never returns false: when a rule matches, RuleService throws a
 * BusinessException, which propagates to the caller.
 */
package com.galnovia.account.service.risk.control;

import com.galnovia.account.api.constant.Constants;
import com.galnovia.account.config.EnableProperties;
import com.galnovia.account.config.RuleType;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.integration.RiskControlIntegration;
import com.galnovia.account.service.rule.BeforePayRuleContext;
import com.galnovia.account.service.rule.RuleService;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Validated
@Service
@Slf4j
public class RiskControlService {
    @Autowired
    private EnableProperties enableProperties;
    @Autowired
    private RiskControlIntegration riskControlIntegration;
    @Autowired
    private CreditBalanceService creditBalanceService;
    @Autowired
    private RuleService ruleService;

    public boolean checkRiskControlBeforePay(@Valid @NotNull String customerId) {
        log.info("checkRiskControlBeforePay begin, customerId: {}", customerId);
        if (!enableProperties.getRiskControlBeforePay()) {
            log.warn("checkRiskControlBeforePay canceled, !enableProperties.getEnableRiskControlBeforePay()");
            return true;
        }

        // If the customer has no recorded adjustment, this is the default sentinel; that sentinel
        // later skips every rule.
        final Long timeInterval = getTimeInterval(customerId);

        // 查询模型分数
        Long modelScore = riskControlIntegration.queryUserAppV4ModelScore(Long.parseLong(customerId), timeInterval);

        return checkRule(customerId, timeInterval, modelScore);
    }

    private Long getTimeInterval(String customerId) {
        LocalDateTime firstAdjustedTime = creditBalanceService.findFirstAmountAdjustedTime(customerId);
        LocalDateTime now = LocalDateTime.now();
        log.info("getTimeInterval, firstAdjustedTime: {}, now: {}", firstAdjustedTime, now);

        // Both times are truncated to the hour before subtracting, so the result counts clock-hour
        // boundaries crossed. For example, 09:59 to 11:01 becomes 09:00 to 11:00, which gives 2.
        return Objects.isNull(firstAdjustedTime) ? Constants.RISK_CONTROL_PARAM_DEFAULT_VALUE : Duration.between(
                firstAdjustedTime.truncatedTo(ChronoUnit.HOURS),
                now.truncatedTo(ChronoUnit.HOURS)
        ).toHours();
    }

    private boolean checkRule(String customerId, Long timeInterval, Long modelScore) {
        log.info("checkRule, customerId: {}, timeInterval: {}, modelScore: {}", customerId, timeInterval, modelScore);
        // 首次调额距今时间，或者模型分数 为默认值时 不做校验
        if (Objects.equals(timeInterval, Constants.RISK_CONTROL_PARAM_DEFAULT_VALUE) ||
                Objects.equals(modelScore, Constants.RISK_CONTROL_PARAM_DEFAULT_VALUE)) {
            return true;
        }

        // Any rule that matches throws out of this call; reaching the next line means every rule
        // passed.
        ruleService.checkRuleByOrder(RuleType.BEFORE_PAY_RULE, new BeforePayRuleContext(customerId, timeInterval, modelScore));
        return true;
    }
}
