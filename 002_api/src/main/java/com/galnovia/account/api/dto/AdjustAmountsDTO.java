/*
 * Describes a credit-limit change tagged with a risk-control task event type and id, carrying the
 * old, new and delta limits, all required under bean validation.
 */
package com.galnovia.account.api.dto;

import com.galnovia.arkham.api.enums.RiskControlTaskEventType;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates the accessors, equals and hashCode, and chained accessors make each setter
 * return this so calls can be strung together.
 */
@Data
@Accessors(chain = true)
public class AdjustAmountsDTO {
    /**
     * 事件类型
     */
    @NotNull
    private RiskControlTaskEventType eventType;

    /**
     * 事件Id
     */
    @NotNull
    private String eventId;

    /**
     * 旧金额
     */
    @NotNull
    private BigDecimal oldCreditLimit;

    /**
     * 新金额
     */
    @NotNull
    private BigDecimal newCreditLimit;

    /**
     * 差异金额
     */
    @NotNull
    private BigDecimal deltaCreditLimit;
}
