package com.galnovia.account.api.type;

/**
 * 账单类型
 */
public enum BillType {
	/** 正常账单 */
	NORMAL

}
