/*
 * Extends PayResult with transaction, merchant, acquirer and terminal details, all held as
 * unparsed strings, the date included. Lombok generates accessors for these fields, and no
 * validation annotations apply.
 */
package com.galnovia.account.api.dto;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class KasPayResult extends PayResult {

    /**
     * 交易编号
     */
    private String reffNumber;

    /**
     * 交易日期
     */
    private String date;

    /**
     * 交易描述
     */
    private String transaction;

    /**
     * 商家名称
     */
    private String merchantName;

    /**
     * 商家地址
     */
    private String merchantLocation;

    /**
     * 商家账号
     */
    private String merchantPAN;

    /**
     * 资金来源
     */
    private String sourceOfFund;

    /**
     * 收单机构名称
     */
    private String acquirerName;

    /**
     * 终端ID
     */
    private String terminalID;

    /**
     * 客户账号PAN
     */
    private String customerPAN;

}
