/*
 * Binds the settings under the bill prefix into one Spring bean, including the nested installment
 * fee and minimum-repayment limits. Four static accessors fetch that bean from the Spring context
 * on every call, so code outside Spring injection can read duration, limitMultiple, coolDownMonth
 * and unFreezeDay. They work only once the context is up, and they return the bean's current
 * values.
 */
package com.galnovia.account.config;

import com.galnovia.springboot.utils.SpringContextUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * @description: 账单配置
 **/
@Configuration
@ConfigurationProperties(prefix = "bill")
public class BillProperties {
    /**
     * Plain flags bound from bill.active and bill.serviceFeeOpen; unset, they default to false.
     */
    private boolean active;
    private boolean serviceFeeOpen;
    private InstallmentProperties installment;
    /**
     * Bound as a list of strings from bill.type; null when the key is absent.
     */
    private List<String> type;
    private Integer duration;
    private Integer unFreezeDay;
    private BigDecimal limitMultiple;
    private Integer coolDownMonth;
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null when the
     * property is absent.
     */
    private List<String> testCustomerList = new ArrayList<>();

    /**
     * Returns the duration property under this name; null when bill.duration is unset.
     */
    public static Integer getInterestFreeDays() {
        return SpringContextUtil.getBean(BillProperties.class).getDuration();
    }

    public static BigDecimal getLimitMultipleForShouldPay() {
        return SpringContextUtil.getBean(BillProperties.class).getLimitMultiple();
    }

    public static Integer getCoolDownMonths() {
        return SpringContextUtil.getBean(BillProperties.class).getCoolDownMonth();
    }

    /**
     * Unboxes the Integer into long, so an unset unFreezeDay makes this throw
     * NullPointerException, unlike the other static accessors, which return null.
     */
    public static long getUnFreezeDays() {
        return SpringContextUtil.getBean(BillProperties.class).getUnFreezeDay();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setServiceFeeOpen(boolean serviceFeeOpen) {
        this.serviceFeeOpen = serviceFeeOpen;
    }

    public void setInstallment(InstallmentProperties installment) {
        this.installment = installment;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setUnFreezeDay(Integer unFreezeDay) {
        this.unFreezeDay = unFreezeDay;
    }

    public void setLimitMultiple(BigDecimal limitMultiple) {
        this.limitMultiple = limitMultiple;
    }

    public void setCoolDownMonth(Integer coolDownMonth) {
        this.coolDownMonth = coolDownMonth;
    }

    public void setTestCustomerList(List<String> testCustomerList) {
        this.testCustomerList = testCustomerList;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isServiceFeeOpen() {
        return serviceFeeOpen;
    }

    public InstallmentProperties getInstallment() {
        return installment;
    }

    public List<String> getType() {
        return type;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getUnFreezeDay() {
        return unFreezeDay;
    }

    public BigDecimal getLimitMultiple() {
        return limitMultiple;
    }

    public Integer getCoolDownMonth() {
        return coolDownMonth;
    }

    public List<String> getTestCustomerList() {
        return testCustomerList;
    }

    /**
     * Bound from bill.installment; both fields stay null when their keys are absent.
     */
    public static class InstallmentProperties {
        // 通用配置
        private BigDecimal regularFee;

        // 最低还款额
        private MinRepayProperties minRepay;

        public BigDecimal getRegularFee() {
            return regularFee;
        }

        public MinRepayProperties getMinRepay() {
            return minRepay;
        }

        public void setRegularFee(BigDecimal regularFee) {
            this.regularFee = regularFee;
        }

        public void setMinRepay(MinRepayProperties minRepay) {
            this.minRepay = minRepay;
        }
    }

    /**
     * Bound from bill.installment.minRepay; holds the minimum paid rate and minimum out limit as
     * BigDecimal, null when unset.
     */
    public static class MinRepayProperties {
        private BigDecimal minPaidRate;
        private BigDecimal minOutLimit;

        public BigDecimal getMinPaidRate() {
            return minPaidRate;
        }

        public BigDecimal getMinOutLimit() {
            return minOutLimit;
        }

        public void setMinPaidRate(BigDecimal minPaidRate) {
            this.minPaidRate = minPaidRate;
        }

        public void setMinOutLimit(BigDecimal minOutLimit) {
            this.minOutLimit = minOutLimit;
        }
    }
}
