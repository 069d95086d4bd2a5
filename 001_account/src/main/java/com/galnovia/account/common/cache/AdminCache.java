/*
 * Holds an admin id and remark for the current request; the getter substitutes "0" when the id is
 * null or empty, so readers always get a non-empty value.
 */
package com.galnovia.account.common.cache;

import org.apache.commons.lang3.StringUtils;

/** 
 * @Description 网关入参管理信息
 */
public class AdminCache {

	String adminId;
	String remark;
	
	public String getAdminId() {
		if (StringUtils.isEmpty(adminId)) {
			return "0";
		}
		return adminId;
	}
	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}
	public AdminCache(String adminId, String remark) {
		super();
		this.adminId = adminId;
		this.remark = remark;
	}
	public AdminCache() {
		super();
	}
	
	
}
