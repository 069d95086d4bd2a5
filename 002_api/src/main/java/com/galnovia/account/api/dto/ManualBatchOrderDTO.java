/*
 * Holds a business type and a raw text of manual orders, and turns that text on demand into one
 * ManualOrderDTO per record, each record taking the shared business type.
 */
package com.galnovia.account.api.dto;

import com.google.common.collect.Lists;
import com.galnovia.protoss.api.type.BusinessType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class ManualBatchOrderDTO {

    private BusinessType businessType;
    private String       data;

    /**
     * Splits data on "|" and trims each record, then splits the record on "," into transactionId,
     * phone and amount. For example, "T1,0812,5000|T2,0813,7000" yields two orders. A record with
     * fewer than three parts throws ArrayIndexOutOfBoundsException, and an amount that is not a
     * number throws NumberFormatException. Null or empty data gives an empty list.
     */
    public List<ManualOrderDTO> getAmountDTO() {
        if (StringUtils.isEmpty(data)) {
            return Lists.newArrayList();
        }

        return Arrays.stream(data.split("\\|")).map(s -> {
            String[] str = s.trim().split(",");
            return new ManualOrderDTO(businessType, str[0], str[1], str[2]);
        }).collect(Collectors.toList());
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    public String getData() {
        return data;
    }
}
