/*
 * Data holder for one user's credit line: amounts and rates as BigDecimal, an AccountStatus, a
 * repayment day and a modifyStatus flag. It adds no logic beyond BaseDTO, and every field except
 * modifyStatus starts out null.
 */
package com.galnovia.account.api.type;

import com.galnovia.account.api.dto.BaseDTO;

import java.math.BigDecimal;

/**
 * 额度VO
 * 
 */
public class UserCreditVO extends BaseDTO {


    /**
	 * 信用额度
	 */
    private BigDecimal lineAmount;

    /**
     * 可用信用
     */
    private BigDecimal availableAmount;

    /**
     * 超额还款
     */
    private BigDecimal overpayment;

    /**
     * 逾期费率
     */
    private BigDecimal overdueFeeRate;

    /**
     * 平台服务费率
     */
    private BigDecimal serviceFeeRate;

    /**
     * 额度状态 OPENING = 开户中 ACTIVE = 已激活 FREEZE = 已冻结
     * <p>
     */
    private AccountStatus status;

    /**
     * 巡检修改额度状态标示
     */
    private Boolean modifyStatus = false;

    /** 该用户自制的还款日(多数情况下冗余授信中心的的值) **/
    private Integer repaymentDay;

    public void setLineAmount(BigDecimal lineAmount) {
        this.lineAmount = lineAmount;
    }

    public void setAvailableAmount(BigDecimal availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setOverpayment(BigDecimal overpayment) {
        this.overpayment = overpayment;
    }

    public void setOverdueFeeRate(BigDecimal overdueFeeRate) {
        this.overdueFeeRate = overdueFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    /**
     * Any AccountStatus is accepted here, including LOCK, even though the field comment names only
     * three states.
     */
    public void setStatus(AccountStatus status) {
        this.status = status;
    }

    /**
     * modifyStatus starts as false rather than null, but it is a boxed Boolean, so the setter can
     * still store null. Code that unboxes it in a plain if test would then throw.
     */
    public void setModifyStatus(Boolean modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    /**
     * repaymentDay is an unchecked Integer; nothing here limits it to a day-of-month range, and it
     * may be null.
     */
    public void setRepaymentDay(Integer repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    public BigDecimal getLineAmount() {
        return lineAmount;
    }

    public BigDecimal getAvailableAmount() {
        return availableAmount;
    }

    public BigDecimal getOverpayment() {
        return overpayment;
    }

    public BigDecimal getOverdueFeeRate() {
        return overdueFeeRate;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public AccountStatus getStatus() {
        return status;
    }

    public Boolean getModifyStatus() {
        return modifyStatus;
    }

    public Integer getRepaymentDay() {
        return repaymentDay;
    }
}
