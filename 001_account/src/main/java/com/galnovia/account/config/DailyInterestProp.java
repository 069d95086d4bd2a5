/*
 * Holds five schedule strings that Spring Boot binds from properties under task.daily.interest, so
 * other beans can read them through the getters. Relaxed binding maps a key such as
 * task.daily.interest.cron-push-bill-to-redis onto cronPushBillToRedis through its setter, so each
 * field needs its public setter.
 */
package com.galnovia.account.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "task.daily.interest")
public class DailyInterestProp {

    /**
     * Each field stays null when its property is missing, because nothing here supplies a default
     * or checks the format.
     */
    private String cronPushBillToRedis;

    private String cronCheckOmission;

    private String cronCheckKasOrderStatus;

    private String cronCheckAyoOrderStatus;

    /**
     * The capital F splits the kebab form, so this binds from
     * task.daily.interest.cron-un-finish-order.
     */
    private String cronUnFinishOrder;

    public void setCronPushBillToRedis(final String cronPushBillToRedis) {
        this.cronPushBillToRedis = cronPushBillToRedis;
    }

    public void setCronCheckOmission(final String cronCheckOmission) {
        this.cronCheckOmission = cronCheckOmission;
    }

    public void setCronCheckKasOrderStatus(final String cronCheckKasOrderStatus) {
        this.cronCheckKasOrderStatus = cronCheckKasOrderStatus;
    }

    public void setCronCheckAyoOrderStatus(final String cronCheckAyoOrderStatus) {
        this.cronCheckAyoOrderStatus = cronCheckAyoOrderStatus;
    }

    public void setCronUnFinishOrder(final String cronUnFinishOrder) {
        this.cronUnFinishOrder = cronUnFinishOrder;
    }

    public String getCronPushBillToRedis() {
        return cronPushBillToRedis;
    }

    public String getCronCheckOmission() {
        return cronCheckOmission;
    }

    public String getCronCheckKasOrderStatus() {
        return cronCheckKasOrderStatus;
    }

    public String getCronCheckAyoOrderStatus() {
        return cronCheckAyoOrderStatus;
    }

    public String getCronUnFinishOrder() {
        return cronUnFinishOrder;
    }
}
