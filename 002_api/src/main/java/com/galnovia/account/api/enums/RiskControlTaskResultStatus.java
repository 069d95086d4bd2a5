/*
 * Two outcomes a risk-control task result can take: approved or rejected.
 */
package com.galnovia.account.api.enums;

public enum RiskControlTaskResultStatus {
    APPROVED,
    REJECTED
}
