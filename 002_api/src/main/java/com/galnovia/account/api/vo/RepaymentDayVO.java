/*
 * Describes a card's billing-day and repayment-day settings: day-of-month numbers, grace days and
 * whether they can be changed. It also keeps the next billing, repayment and modification dates as
 * preformatted strings. One constructor fills only the next-date strings and the other only the
 * two day numbers; everything else comes from setters. modifyStatus starts false, so a new object
 * reports the setting as not modifiable until it is set otherwise.
 */
package com.galnovia.account.api.vo;

import com.yinsan.common.utils.date.DateUtils;
import com.galnovia.account.api.constant.DatePattern;
import com.galnovia.account.api.dto.BaseDTO;

import java.time.LocalDate;

/**
 * @Description 修改信用卡账单日还款日
 */
public class RepaymentDayVO extends BaseDTO {

    /**
     * 是否可修改
     */
    private Boolean modifyStatus = false;
    /**
     * 账单日
     */
    private Integer billOutDay;
    /**
     * 还款日
     */
    private Integer repaymentDay;
    /**
     * 宽限天数
     */
    private Integer freeDays;

    /**
     * 下一个账单日
     */
    private String nextBillOutDay;
    /**
     * 下一个还款日
     */
    private String nextBillRepaymentDay;

    /**
     * 历史账单中最新的修改时间
     */
    private String modifyDate;

    /**
     * 下次可修改时间
     */
    private String nextModifyDate;

    /**
     * Both dates are formatted through DateUtils with DatePattern.DATE_PATTERN. The day numbers,
     * freeDays and the modify dates stay null.
     */
    public RepaymentDayVO(LocalDate nextBillOutDay, LocalDate nextBillRepaymentDay) {
        this.nextBillOutDay = DateUtils.format(nextBillOutDay, DatePattern.DATE_PATTERN);
        this.nextBillRepaymentDay = DateUtils.format(nextBillRepaymentDay, DatePattern.DATE_PATTERN);
    }

    /**
     * The repayment day arrives as text and is parsed with Integer.valueOf: "15" becomes 15, while
     * null, "" or " 15" throw NumberFormatException.
     */
    public RepaymentDayVO(Integer billOutDay, String repaymentDay) {
        this.billOutDay = billOutDay;
        this.repaymentDay = Integer.valueOf(repaymentDay);
    }

    /**
     * Accepts null, which overrides the false default, so callers of getModifyStatus must handle
     * null.
     */
    public void setModifyStatus(Boolean modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public void setBillOutDay(Integer billOutDay) {
        this.billOutDay = billOutDay;
    }

    public void setRepaymentDay(Integer repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    public void setFreeDays(Integer freeDays) {
        this.freeDays = freeDays;
    }

    public void setNextBillOutDay(String nextBillOutDay) {
        this.nextBillOutDay = nextBillOutDay;
    }

    public void setNextBillRepaymentDay(String nextBillRepaymentDay) {
        this.nextBillRepaymentDay = nextBillRepaymentDay;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setNextModifyDate(String nextModifyDate) {
        this.nextModifyDate = nextModifyDate;
    }

    public Boolean getModifyStatus() {
        return modifyStatus;
    }

    public Integer getBillOutDay() {
        return billOutDay;
    }

    public Integer getRepaymentDay() {
        return repaymentDay;
    }

    public Integer getFreeDays() {
        return freeDays;
    }

    public String getNextBillOutDay() {
        return nextBillOutDay;
    }

    public String getNextBillRepaymentDay() {
        return nextBillRepaymentDay;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getNextModifyDate() {
        return nextModifyDate;
    }

    /**
     * Leaves every field null except modifyStatus, which stays false.
     */
    public RepaymentDayVO() {
    }
}
