/*
 * Binds two cron expression strings from task.credit.balance; Lombok @Data generates their getters
 * and setters.
 */
package com.galnovia.account.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "task.credit.balance")
@Data
public class CreditBalanceConfig {

    private String freezeCron;

    private String positiveAmountAdjustmentWithoutPaymentCron;
}
