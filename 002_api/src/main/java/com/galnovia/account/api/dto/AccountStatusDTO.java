/*
 * Carries a customer id and a status string, both required to be non-empty when bean validation
 * runs.
 */
package com.galnovia.account.api.dto;

import javax.validation.constraints.NotEmpty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 账户状态视图
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AccountStatusDTO {
    /**
     * NotEmpty rejects null and the empty string but lets whitespace-only values through.
     */
    @NotEmpty(message = "customerId is null")
    private String customerId;
    @NotEmpty(message = "status is null")
    private String status;
}
