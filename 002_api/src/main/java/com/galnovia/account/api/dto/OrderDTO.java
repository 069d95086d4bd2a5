/*
 * Carries an order id, a remark and a business type, with plain getters and setters.
 */
package com.galnovia.account.api.dto;

import com.galnovia.protoss.api.type.BusinessType;

public class OrderDTO {
    private Long orderId;
    private String remark;
    private BusinessType businessType;

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getRemark() {
        return remark;
    }

    public BusinessType getBusinessType() {
        return businessType;
    }
}
