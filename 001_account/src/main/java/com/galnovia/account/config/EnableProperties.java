/*
 * Binds the enable.risk-control-before-pay flag and binds it again after a Spring Cloud refresh
 * event.
 */
package com.galnovia.account.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

@RefreshScope
@ConfigurationProperties(prefix = "enable")
@Configuration
public class EnableProperties {

    /**
     * A Boolean wrapper, so an absent property leaves null, which is neither true nor false.
     */
    private Boolean riskControlBeforePay;

    public Boolean getRiskControlBeforePay() {
        return riskControlBeforePay;
    }

    public void setRiskControlBeforePay(Boolean riskControlBeforePay) {
        this.riskControlBeforePay = riskControlBeforePay;
    }
}
