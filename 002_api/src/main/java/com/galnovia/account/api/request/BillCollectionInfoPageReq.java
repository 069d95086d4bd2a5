/*
 * Paging request that adds optional mobile and customerId filters to whatever PageReq supplies;
 * neither field has a validation annotation, so either may be null or empty.
 */
package com.galnovia.account.api.request;

import com.galnovia.account.api.dto.PageReq;

public class BillCollectionInfoPageReq extends PageReq {

    private String mobile;

    private String customerId;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCustomerId() {
        return customerId;
    }
}
