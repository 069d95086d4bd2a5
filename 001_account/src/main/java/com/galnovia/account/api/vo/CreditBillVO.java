package com.galnovia.account.api.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.api.type.BillType;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class CreditBillVO {
    /**
     * Amount fields default to zero so sums stay non-null; the rest-amount fields do not and may
     * be null.
     */
    protected Long billId;
    //给用户展示还需要还的金额
    protected BigDecimal totalShouldPayAmount = BigDecimal.ZERO;
    //给用户展示已还金额总额
    protected BigDecimal totalPaidAmount = BigDecimal.ZERO;
    //期次账单上的信用额度总金额
    protected BigDecimal principleAmount = BigDecimal.ZERO;

    /**
     * 账单总金额
     */
    protected BigDecimal totalAmount = BigDecimal.ZERO;
    /**
     * 剩余本金
     */
    protected BigDecimal restPrincipleAmount;
    /**
     * 剩余利息
     */
    protected BigDecimal restServiceAmount;

    /**
     * 剩余逾期费
     */
    protected BigDecimal restOverdueAmount;

    /**
     * 还款日
     */
    @JsonFormat(pattern = "dd/MM/yy")
    protected LocalDate repaymentDate;

    /**
     * 逾期天数
     */
    protected Long overdueDays;

    protected Integer billMonth;

    @JsonFormat(pattern = "dd/MM/yy")
    protected LocalDate startDate;

    @JsonFormat(pattern = "dd/MM/yy")
    protected LocalDate endDate;

    protected BillStatus status;

    protected BillType billType;

    /**
     * Boxed, so null is possible and must be handled before unboxing.
     */
    protected Boolean minRepayInstallment;
    protected BigDecimal minRepayAmount;

    /**
     * Ignored by Jackson so the derived flag is not written as an extra property.
     */
    @JsonIgnore
    public boolean isOverdue() {
        return status == BillStatus.OVERDUE;
    }

    @JsonIgnore
    public boolean isOut() {
        return status == BillStatus.OUT;
    }
}
