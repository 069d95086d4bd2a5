/*
 * Pairs a customer id with a count of overdue days, which starts at zero unless a constructor or
 * setter supplies another value.
 */
package com.galnovia.account.api.dto;

public class OverdueInfo {

    private Long    overdueDays = 0L;
    private String customerId;

    public OverdueInfo(String customerId) {
        this.customerId = customerId;
    }

    /**
     * A null overdueDays passed here replaces the zero default with null.
     */
    public OverdueInfo(Long overdueDays, String customerId) {
        this.customerId = customerId;
        this.overdueDays = overdueDays;
    }

    public void setOverdueDays(Long overdueDays) {
        this.overdueDays = overdueDays;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Long getOverdueDays() {
        return overdueDays;
    }

    public String getCustomerId() {
        return customerId;
    }
}
