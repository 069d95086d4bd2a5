/*
 * Plain result record describing one bill for collection together with the customer's credit
 * position: service rate, line and used amounts, repayment numbers, should-pay, remaining and paid
 * totals, the minimum-repayment pair and overdue days. Each getter returns what its setter stored.
 * Every value, including the remaining amounts, must therefore be computed by whoever fills the
 * object.
 */
package com.galnovia.account.api.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 代偿服务返回对象
 */
public class CollectBillInfo {

    //账单id
    private Long billId;

    //用户id
    private String customerId;

    //用户姓名
    private String customerName;

    //用户手机
    private String customerPhone;

    //账单状态 OPEN("代表账单未到还款日"), OUT("代表账单已到还款日，但是还未逾期，需要完成还款操作"), OVERDUE("代表账单已逾期，需要进行后续的贷后管理操作");
    private String status;

    //账单服务费率
    private BigDecimal serviceRate;

    //用户总信用额度
    private BigDecimal lineAmount;

    //用户总已用额度
    private BigDecimal usedAmount;

    //支付码
    private List<String> repaymentNumbers;

    //总应还
    private BigDecimal totalShouldPayAmount;

    //剩余应还
    private BigDecimal totalWaitPayAmount;

    //已还总额
    private BigDecimal totalPaidAmount;

    //最低还款总应还
    private BigDecimal minRepayShouldAmount;

    //最低还款剩余应还
    private BigDecimal minRepayWaitAmount;

    //逾期天数
    private Long overdueDays;

    public void setBillId(Long billId) {
        this.billId = billId;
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
     * status is a plain String, so nothing here checks it against BillStatus names.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * serviceRate is stored as given, with no check on its scale or range.
     */
    public void setServiceRate(BigDecimal serviceRate) {
        this.serviceRate = serviceRate;
    }

    /**
     * lineAmount and usedAmount are independent fields. Any available amount has to be derived by
     * the caller, for example a line of 1000 with 400 used leaves 600. Nothing stops usedAmount
     * from exceeding lineAmount.
     */
    public void setLineAmount(BigDecimal lineAmount) {
        this.lineAmount = lineAmount;
    }

    public void setUsedAmount(BigDecimal usedAmount) {
        this.usedAmount = usedAmount;
    }

    /**
     * The caller's list reference is stored as is.
     */
    public void setRepaymentNumbers(List<String> repaymentNumbers) {
        this.repaymentNumbers = repaymentNumbers;
    }

    /**
     * The three totals are stored separately and never cross-checked here, so setting one does not
     * update the others.
     */
    public void setTotalShouldPayAmount(BigDecimal totalShouldPayAmount) {
        this.totalShouldPayAmount = totalShouldPayAmount;
    }

    public void setTotalWaitPayAmount(BigDecimal totalWaitPayAmount) {
        this.totalWaitPayAmount = totalWaitPayAmount;
    }

    public void setTotalPaidAmount(BigDecimal totalPaidAmount) {
        this.totalPaidAmount = totalPaidAmount;
    }

    public void setMinRepayShouldAmount(BigDecimal minRepayShouldAmount) {
        this.minRepayShouldAmount = minRepayShouldAmount;
    }

    public void setMinRepayWaitAmount(BigDecimal minRepayWaitAmount) {
        this.minRepayWaitAmount = minRepayWaitAmount;
    }

    /**
     * overdueDays is a boxed Long, so an unset value is null, which is distinct from 0.
     */
    public void setOverdueDays(Long overdueDays) {
        this.overdueDays = overdueDays;
    }

    public Long getBillId() {
        return billId;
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

    public BigDecimal getServiceRate() {
        return serviceRate;
    }

    public BigDecimal getLineAmount() {
        return lineAmount;
    }

    public BigDecimal getUsedAmount() {
        return usedAmount;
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

    public BigDecimal getTotalPaidAmount() {
        return totalPaidAmount;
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
