/*
 * Paging request with filters for bill id, bill status, mobile and customer id, none of them
 * validated.
 */
package com.galnovia.account.api.dto;

import com.galnovia.account.api.type.BillStatus;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class BillRepaymentPageReq extends PageReq {
    private Long billId;
    private BillStatus billStatus;
    private String mobile;
    private String customerId;
}
