/*
 * Builds one transaction-history row from a business record: the id becomes a string
 * transactionId, the creation time becomes date, and typeName is chosen from the business type,
 * channel and pay bank code. The three is-helpers decide whether a CONSUMPTION through
 * ChannelType.AYO carries a Pulsa or PaketData code. A no-arg constructor plus setters allows the
 * row to be filled field by field instead.
 */
package com.galnovia.account.api.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.galnovia.account.api.constant.TypeNameEnum;
import com.galnovia.account.api.dto.BaseDTO;
import com.galnovia.account.api.type.PayBankCode;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * 用户进账、出账流水
 *
 */
public class BillDetailVO extends BaseDTO{

	private String transactionId;
	
	private String typeName;
	
	private BigDecimal amount;
	
	@JsonFormat(pattern = "dd-MM-yyyy HH:mm:ss")
	private LocalDateTime date;

	public BillDetailVO(Long id, BigDecimal amount,
						BusinessType businessType, ChannelType channelType, String payBankCode,
						LocalDateTime createTime) {
		this.date = createTime;
		this.amount = amount;
		// String.valueOf on a null Long yields the text "null" rather than throwing.
		this.transactionId = String.valueOf(id);
		// businessType must not be null, because isFlowIn is called on it at once; every flow-in
		// type is reported as REPAYMENT. Otherwise the checks run in this order: Pulsa, then
		// PaketData, then INSTALLMENT_CONSUMPTION reported as CONSUMPTION, and otherwise the
		// type's own name. For example, CONSUMPTION via AYO with code "Pulsa" gives PHONE_TOPUP.
		if (businessType.isFlowIn()) {
			//还款统一返回 REPAYMENT 类型
			this.typeName = BusinessType.REPAYMENT.name();
		} else {
			//判断是否为AyoPop付款
			if (isAyoPulsa(businessType, channelType, payBankCode)) {
				this.typeName = TypeNameEnum.PHONE_TOPUP.name();
			} else if (isAyoPaketData(businessType, channelType, payBankCode)) {
				this.typeName = TypeNameEnum.PHONE_PAKET_DATA_TOPUP.name();
			} else if (Objects.equals(BusinessType.INSTALLMENT_CONSUMPTION, businessType)) {
				this.typeName = BusinessType.CONSUMPTION.name();
			} else{
				this.typeName = businessType.name();
			}
		}
	}

	/**
	 * StringUtils.equals is null-safe, and isAyo calls equals on the constants, so a null channel
	 * or payBankCode simply gives false.
	 */
	public boolean isAyoPulsa(BusinessType businessType,ChannelType channelType,String payBankCode) {
		return isAyo(businessType,channelType) && StringUtils.equals(PayBankCode.Pulsa.name(),payBankCode);
	}

	public boolean isAyoPaketData(BusinessType businessType,ChannelType channelType,String payBankCode) {
		return isAyo(businessType,channelType) && StringUtils.equals(PayBankCode.PaketData.name(),payBankCode);
	}

	public boolean isAyo(BusinessType businessType,ChannelType channelType) {
		return BusinessType.CONSUMPTION.equals(businessType)
				&& ChannelType.AYO.equals(channelType);
	}

	/**
	 * The no-arg constructor leaves every field null, to be filled through the setters.
	 */
	public BillDetailVO() {
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setDate(LocalDateTime date) {
		this.date = date;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getTypeName() {
		return typeName;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public LocalDateTime getDate() {
		return date;
	}
}
