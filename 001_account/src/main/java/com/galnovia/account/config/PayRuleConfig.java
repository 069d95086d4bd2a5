/*
 * Binds pay.rule settings: two numeric limits with field defaults and a list of strings. Spring
 * Boot calls a setter only for properties that are present, so the defaults of 5 and 3 stay unless
 * overridden.
 */
package com.galnovia.account.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "pay.rule")
public class PayRuleConfig {

    //最大鉴权错误次数
    private Integer maxAuthErrorTime = 5;
    //锁定小时数
    private Integer lockHours = 3;
    //kas黑名单信息
    private List<String> kasMerchantBlackList;

    public void setMaxAuthErrorTime(final Integer maxAuthErrorTime) {
        this.maxAuthErrorTime = maxAuthErrorTime;
    }

    public void setLockHours(final Integer lockHours) {
        this.lockHours = lockHours;
    }

    public void setKasMerchantBlackList(final List<String> kasMerchantBlackList) {
        this.kasMerchantBlackList = kasMerchantBlackList;
    }

    public Integer getMaxAuthErrorTime() {
        return maxAuthErrorTime;
    }

    public Integer getLockHours() {
        return lockHours;
    }

    public List<String> getKasMerchantBlackList() {
        return kasMerchantBlackList;
    }
}
