package com.galnovia.account.api.dto;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * Result of a pay request or an order status query: amounts are filled on success, the message
 * on any other status.
 */
@Setter
@Getter
public class PayResult {

    /**
     * 订单号
     */
    private Long orderId;

    /**
     * 订单状态，PayStatus 的名称
     */
    private String status;

    /**
     * 支付金额
     */
    private BigDecimal amount;

    /**
     * 手续费
     */
    private BigDecimal fee;

    /**
     * 合计
     */
    private BigDecimal total;

    /**
     * 失败原因
     */
    private String message;

}
