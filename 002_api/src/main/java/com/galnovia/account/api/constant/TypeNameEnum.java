package com.galnovia.account.api.constant;

/**
 * 业务类型枚举
 */
public enum TypeNameEnum {

    /**
     * 充值
     */
    PHONE_TOPUP,

    /**
     * 充值套餐
     */
    PHONE_PAKET_DATA_TOPUP,

}
