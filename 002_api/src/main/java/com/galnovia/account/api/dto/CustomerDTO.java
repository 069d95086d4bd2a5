/*
 * Serializable request for creating an account, carrying the customer's id, type, name, contact
 * details, credit limit and fee rates, with bean-validation rules on each required field. The day
 * of the month falls back to 25 when it is not supplied.
 */
package com.galnovia.account.api.dto;

import java.math.BigDecimal;
import java.util.Objects;

import javax.validation.constraints.Email;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CustomerDTO extends BaseDTO {
    @NotBlank(message = "customerId is blank")
    private String customerId;
    /**
     * 用户编码
     */
    private String accountNumber;
    /**
     * 信用额度
     */
    @NotNull(message = "lineAmount is null")
    private BigDecimal lineAmount;
    /**
     * 用户服务费率
     */
    @NotNull(message = "serviceFeeRate is null")
    private BigDecimal serviceFeeRate;
    /**
     * 用户逾期费率
     */
    @NotNull(message = "overdueRate is null")
    private BigDecimal overdueRate;
    /**
     * 用户类型
     */
    @NotBlank(message = "customerType is blank")
    private String customerType;
    /**
     * 用户姓名
     */
    @NotBlank(message = "customerName is blank")
    private String customerName;
    /**
     * 用户邮箱
     */
    @NotBlank(message = "customerEmail is blank")
    @Email(message = "invalid email address")
    private String customerEmail;
    /**
     * 用户电话
     */
    @NotBlank(message = "customerPhone is blank")
    private String customerPhone;

    /**
     * 每月日期，为空时默认25
     */
    private Integer dayOfMonth;

    public Integer getDayOfMonth() {
        // The default lives only in the getter; the field stays null, so code reading the field
        // directly sees null. Nothing limits the day to the range 1 to 31.
        if(Objects.isNull(dayOfMonth)){
            return 25;
        }
        return dayOfMonth;
    }
}
