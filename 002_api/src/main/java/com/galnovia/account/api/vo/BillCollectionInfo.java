/*
 * Plain result record for one bill in a collection listing: the customer and collector ids and
 * contact details, the bill status as a string, a list of repayment numbers, four amount fields
 * and an overdue day count. It has no constructor logic and no derived values. Each field holds
 * exactly what the producer set and stays null until then, so any consistency between the amounts
 * is the producer's responsibility.
 */
package com.galnovia.account.api.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 代偿服务返回对象
 */
public class BillCollectionInfo {

    //账单id
    private Long billId;

    //代偿人姓名
    private String collectorName;

    //代偿人id
    private String collectorId;

    //用户id
    private String customerId;

    //用户姓名
    private String customerName;

    //用户手机
    private String customerPhone;

    //账单状态 OPEN("代表账单未到还款日"), OUT("代表账单已到还款日，但是还未逾期，需要完成还款操作"), OVERDUE("代表账单已逾期，需要进行后续的贷后管理操作");
    private String status;

    //支付码
    private List<String> repaymentNumbers;

    //总应还（剩余应还）
    private BigDecimal totalShouldPayAmount;

    //待已还
    private BigDecimal totalWaitPayAmount;

    //最低还款总应还（剩余应还）
    private BigDecimal minRepayShouldAmount;

    //最低还款待已还
    private BigDecimal minRepayWaitAmount;

    //逾期天数
    private Long overdueDays;

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public void setCollectorName(String collectorName) {
        this.collectorName = collectorName;
    }

    public void setCollectorId(String collectorId) {
        this.collectorId = collectorId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    /**
     * status is a free String rather than a BillStatus, so nothing here checks that it matches a
     * constant name such as OVERDUE, and PAIDOFF or any other text is not rejected.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The caller's list reference is stored as is, so later changes the caller makes to that list
     * also show through the getter.
     */
    public void setRepaymentNumbers(List<String> repaymentNumbers) {
        this.repaymentNumbers = repaymentNumbers;
    }

    /**
     * Each amount is stored without checks. Nothing here ties totalShouldPayAmount,
     * totalWaitPayAmount and the two minimum-repayment amounts together, so setting one never
     * updates another.
     */
    public void setTotalShouldPayAmount(BigDecimal totalShouldPayAmount) {
        this.totalShouldPayAmount = totalShouldPayAmount;
    }

    public void setTotalWaitPayAmount(BigDecimal totalWaitPayAmount) {
        this.totalWaitPayAmount = totalWaitPayAmount;
    }

    public void setMinRepayShouldAmount(BigDecimal minRepayShouldAmount) {
        this.minRepayShouldAmount = minRepayShouldAmount;
    }

    public void setMinRepayWaitAmount(BigDecimal minRepayWaitAmount) {
        this.minRepayWaitAmount = minRepayWaitAmount;
    }

    /**
     * overdueDays is a boxed Long, so an unset value is null, which is distinct from zero days.
     */
    public void setOverdueDays(Long overdueDays) {
        this.overdueDays = overdueDays;
    }

    public Long getBillId() {
        return billId;
    }

    public String getCollectorName() {
        return collectorName;
    }

    public String getCollectorId() {
        return collectorId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getRepaymentNumbers() {
        return repaymentNumbers;
    }

    public BigDecimal getTotalShouldPayAmount() {
        return totalShouldPayAmount;
    }

    public BigDecimal getTotalWaitPayAmount() {
        return totalWaitPayAmount;
    }

    public BigDecimal getMinRepayShouldAmount() {
        return minRepayShouldAmount;
    }

    public BigDecimal getMinRepayWaitAmount() {
        return minRepayWaitAmount;
    }

    public Long getOverdueDays() {
        return overdueDays;
    }
}
