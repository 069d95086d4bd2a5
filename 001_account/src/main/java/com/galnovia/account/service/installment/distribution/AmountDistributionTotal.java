/*
 * Holds the four totals (interest, principal, service, overdue) that an installment distribution
 * splits across its periods.
 */
package com.galnovia.account.service.installment.distribution;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.math.BigDecimal;

@Data
@AllArgsConstructor
public class AmountDistributionTotal {

    private BigDecimal totalInterestAmount;

    private BigDecimal totalPrincipleAmount;

    private BigDecimal totalServiceAmount;

    private BigDecimal totalOverdueAmount;
}
