/*
 * Binds the ayo properties: a list of biller ids, a maximum amount and a rate.
 */
package com.galnovia.account.config;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "ayo")
public class AyoProConfig {

    /**
     * billerId 列表
     */
    private List<String> biller;
    /**
     * 最大金额
     */
    private BigDecimal maxAmount;
    /**
     * 费率
     */
    private BigDecimal rate;

    /**
     * Product of maxAmount and rate, with the BigDecimal scales added, so 1000 and 0.02 give
     * 20.00; both properties must be set, or the call throws a NullPointerException.
     */
    public BigDecimal sumMaxAmount(){
        return maxAmount.multiply(rate);
    }


    public void setBiller(List<String> biller) {
        this.biller = biller;
    }

    public void setMaxAmount(BigDecimal maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public List<String> getBiller() {
        return biller;
    }

    public BigDecimal getMaxAmount() {
        return maxAmount;
    }

    public BigDecimal getRate() {
        return rate;
    }
}
