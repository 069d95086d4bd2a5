package com.galnovia.account.api.vo;

import com.yinsan.common.utils.date.DateUtils;
import com.galnovia.account.api.type.UserCreditVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class OverviewVO implements Serializable {
    private UserCreditVO balance;

    /**
     * 当前总待还款
     */
    private BigDecimal waitPayAmount = BigDecimal.ZERO;
    /**
     * 总待还款金额（=待还款+期外金额）
     */
    private BigDecimal totalShouldPayAmount = BigDecimal.ZERO;

    /**
     * 当前账单固定还款日待还款金额
     */
    private BigDecimal totalPrincipleAmount = BigDecimal.ZERO;
    /**
     * 当前账单已经支付金额
     */
    private BigDecimal totalPaidAmount = BigDecimal.ZERO;
    /**
     * 最大的逾期时间
     */
    private Long overdueDays = 0L;
    /**
     * 账单时间
     */
    private String repaymentDate = "----";

    private List<CreditBillVO> bills;

    /**
     * Takes the repayment date from the first bill, so callers must order bills with the wanted
     * one first.
     */
    public OverviewVO(UserCreditVO balance, List<CreditBillVO> bills) {
        this.balance = balance;
        this.bills = bills;
        // Empty list keeps the "----" placeholder; a null list throws NullPointerException, and
        // the first bill's date is formatted like the bill fields, for example a date of 5 March
        // 2024 gives "05/03/24".
        this.repaymentDate = bills.isEmpty() ? repaymentDate : DateUtils.format(bills.get(0).getRepaymentDate(), "dd/MM/yy");
    }
}
