package com.galnovia.account.api.type;

/**
 * 还款 Bank类型
 */
public enum RepaymentBank {

    /**
     * BNI (Bank Negara Indonesia)
     **/
    BNI,

    /**
     * Mandiri
     */
    MANDIRI,
	/**
	 * Adding a constant here widens what CreateUserVaRequest accepts as bankCode.
	 */
	;


}
