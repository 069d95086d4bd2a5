/*
 * Binds pay.pin-flag as a Boolean; it has no default, so an absent property leaves it null instead
 * of false.
 */
package com.galnovia.account.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "pay")
public class PayProperties {
    //是否开启PIN码
    private Boolean pinFlag;

    public void setPinFlag(final Boolean pinFlag) {
        this.pinFlag = pinFlag;
    }

    public Boolean getPinFlag() {
        return pinFlag;
    }
}
