package com.galnovia.account.api.dto;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Input of a credit limit adjustment: who asks, for which customer and event, and the old, new and
 * delta limits, taken as given.
 */
@Getter
@AllArgsConstructor
public class AdjustAmountContext {

    /**
     * Unknown properties in resultData are skipped.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * 操作人
     */
    private String operator;

    /**
     * 用户id
     */
    private Long customerId;

    /**
     * 调整事件类型
     */
    private CreditBalanceAdjustEventType eventType;

    /**
     * 事件Id
     */
    private String eventId;

    /**
     * 旧额度
     */
    private BigDecimal oldCreditLimit;

    /**
     * 新额度
     */
    private BigDecimal newCreditLimit;

    /**
     * 差异额度
     */
    private BigDecimal deltaCreditLimit;

    /**
     * From an approved risk-control task: the limits come from resultData, the JSON text of
     * DuringLoanResultData, and the event type is mapped with CreditBalanceAdjustEventType.from.
     */
    public AdjustAmountContext(RiskControlTaskResultDTO dto) {
        RiskControlTaskResultDTO.DuringLoanResultData data;
        try {
            // Unknown properties are ignored, so resultData may carry extra fields without
            // failing.
            data = OBJECT_MAPPER.readValue(dto.getResultData(), RiskControlTaskResultDTO.DuringLoanResultData.class);
        } catch (JsonProcessingException e) {
            // The checked parse error is rethrown unchecked with the raw text attached, so callers
            // see IllegalArgumentException.
            throw new IllegalArgumentException("unreadable resultData: " + dto.getResultData(), e);
        }
        // This is the same operator string the adjustment tests use for changes that need a valid
        // token.
        this.operator = "riskControl";
        this.customerId = dto.getCustomerId();
        // The task's event type is converted to the adjust event type; the conversion rules live
        // in from.
        this.eventType = CreditBalanceAdjustEventType.from(dto.getEventType());
        this.eventId = dto.getEventId();
        this.oldCreditLimit = data.getOldCreditLimit();
        this.newCreditLimit = data.getNewCreditLimit();
        // The three limits are copied as sent. The delta is not recomputed from old and new.
        this.deltaCreditLimit = data.getDeltaCreditLimit();
    }
}
