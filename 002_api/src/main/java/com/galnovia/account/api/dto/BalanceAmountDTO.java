/*
 * Holds a phone and amount pair, with an optional customer id, and parses a pipe-separated list of
 * phone,amount entries into such pairs. The static parser builds each entry through the String
 * constructor, which turns the amount text into a BigDecimal.
 */
package com.galnovia.account.api.dto;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang.StringUtils;

@Getter
@Setter
@NoArgsConstructor
public class BalanceAmountDTO {

    public BalanceAmountDTO(String phone, String amount) {
        this.phone = phone;
        // The amount text must be a valid BigDecimal literal, else a NumberFormatException is
        // thrown.
        this.amount = new BigDecimal(amount);
    }

    /**
     * 解析 "phone,amount" 以 | 分隔的金额列表
     */
    public static List<BalanceAmountDTO> getList(String balances) {
        // Null or empty input yields an empty mutable list rather than an error.
        if (StringUtils.isEmpty(balances)) {
            return Lists.newArrayList();
        }

        return Arrays.stream(balances.split("\\|"))
                .map(s -> {
                    // Only the whole entry is trimmed, so "a,50000| b,20000" gives phones a and b
                    // with amounts 50000 and 20000, but "a, 50000" fails on the leading space. An
                    // entry with no comma throws ArrayIndexOutOfBoundsException, and fields after
                    // the amount are ignored.
                    String[] str = s.trim().split(",");
                    return new BalanceAmountDTO(str[0], str[1]);
                })
                .collect(Collectors.toList());
    }

    @NotEmpty(message = "customerId is null")
    private String customerId;
    /**
     * These bounds apply only when validation runs; getList and the constructors do not check
     * them.
     */
    @NotNull(message = "amount is null")
    @Max(value = 10000000, message = "amount max value is 50000000")
    @Min(value = 10000, message = "amount min value is 10000")
    private BigDecimal amount;

    private String phone;

    public BalanceAmountDTO(String customerId, BigDecimal amount, String phone) {
        this.customerId = customerId;
        this.amount = amount;
        this.phone = phone;
    }

}
