package com.galnovia.account.api.type;

/**
 * 代偿支付类型
 *
 */
public enum PayBankCode {

    //BNI (Bank Negara Indonesia)
    BNI,

    //Mandiri
    MANDIRI,

    //AYOPOP (PULSA、DATA)
    Pulsa,PaketData,
}
