/*
 * Binds the single order.limit-count setting as an Integer; with no such property the getter
 * returns null, not zero.
 */
package com.galnovia.account.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "order")
public class OrderConfig {

    private Integer limitCount;

    public void setLimitCount(final Integer limitCount) {
        this.limitCount = limitCount;
    }

    public Integer getLimitCount() {
        return limitCount;
    }
}
