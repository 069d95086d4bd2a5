/*
 * Groups a line amount, new line amount, paid-off count and maximum overdue days. The fields
 * default to zero, but the only constructor overwrites each one, so nulls passed in stay null.
 */
package com.galnovia.account.api.dto;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class BalanceBillInfoDTO {

    private BigDecimal lineAmount = BigDecimal.ZERO;

    private BigDecimal newLineAmount = BigDecimal.ZERO;

    private Long paidoffCnt = 0L;

    private Long maxOverdueDay = 0L;

    public BalanceBillInfoDTO(BigDecimal lineAmount, BigDecimal newLineAmount, Long paidoffCnt, Long maxOverdueDay) {
        this.lineAmount = lineAmount;
        this.newLineAmount = newLineAmount;
        this.paidoffCnt = paidoffCnt;
        this.maxOverdueDay = maxOverdueDay;
    }
}
