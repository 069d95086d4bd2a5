package com.galnovia.account.api.dto.ayo;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * ayopop 商品
 */
@Getter
@AllArgsConstructor
public class AyoProductListVO {

    /**
     * 商品代码
     */
    private String productCode;

    /**
     * 商品名称
     */
    private String productName;

    /**
     * 价格，原样返回，如 "10.000"
     */
    private String amount;
}
