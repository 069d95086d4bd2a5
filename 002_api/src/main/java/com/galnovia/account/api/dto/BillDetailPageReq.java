/*
 * Paging request, extending PageReq, that also requires a non-null bill id.
 */
package com.galnovia.account.api.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class BillDetailPageReq extends PageReq {
    @NotNull(message = "billId is null")
    private Long billId;
}
