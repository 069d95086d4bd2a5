/*
 * Request carrying a required repayment day; no range is enforced here.
 */
package com.galnovia.account.api.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class BillRepaymentDayReq {
    @NotNull(message = "repaymentDay is null")
    private Integer repaymentDay;
}
