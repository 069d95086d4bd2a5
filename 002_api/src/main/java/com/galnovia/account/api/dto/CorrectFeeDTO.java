/*
 * Pairs an amount and business type with a bill flow id for a bill whose fee was not updated;
 * ToString prints all three fields.
 */
package com.galnovia.account.api.dto;

import com.galnovia.protoss.api.type.BusinessType;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 费用未更新的账单
 */
@ToString
@Setter
@Getter
public class CorrectFeeDTO {
    private BigDecimal amount;
    private Long billFlowId;
    private BusinessType businessType;
}
