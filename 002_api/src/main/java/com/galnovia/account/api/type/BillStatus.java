package com.galnovia.account.api.type;

/**
 * 信用账单状态
 *
 */
public enum BillStatus {

	/** 代表账单未到还款日 **/
	OPEN,

	/** 代表账单已到还款日，但是还未逾期，需要完成还款操作 **/
	OUT,

	/** 代表账单已逾期，需要进行后续的贷后管理操作 **/
	OVERDUE,

	/** 代表账单已經還清 **/
	PAIDOFF
	;

}
