/*
 * Holds the data that rule expressions evaluate against: the customer, the bill id, counts of
 * bills per status, the bill, interest info, the credit balance, the installment parameter and the
 * bill configuration. It also offers derived getters that rules can call. The derived getters read
 * creditBill and billProperties, so those fields must be set before the getters are used.
 */
package com.galnovia.account.service.rule;

import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.interest.InterestInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class RuleParamContext {
    private String customerId;
    private Long billId;
    // 存储 用户不同状态的账单数目
    private Map<BillStatus, Integer> billCountMap = new HashMap<>();

    // 分期的账单类型
    private CreditBill creditBill;

    private InterestInfo interestInfo;

    // 用户的授信信息
    private CreditBalance balance;

    // 分期参数实体
    private InstallmentParam installmentParam;

    // 账单系统配置实体
    private BillProperties billProperties;

    public Integer getCountByStatus(BillStatus status) {
        Integer count = billCountMap.get(status);
        // A status that is absent from the map counts as zero. For example, a map holding only
        // {PAID=2} gives 0 for any other status.
        if (Objects.isNull(count)) {
            return 0;
        }

        return count;
    }

    public Integer getCountByStatus(String status) {
        // The string is mapped with BillStatus.valueOf, so it must match a constant name exactly;
        // an unknown name throws IllegalArgumentException.
        return getCountByStatus(BillStatus.valueOf(status));
    }

    public BigDecimal getMinPaidLimitAmount() {
        // The minimum paid rate is read from the installment configuration and passed to the bill,
        // which computes the amount.
        return getCreditBill().getMinRepayAmount(billProperties.getInstallment().getMinRepay().getMinPaidRate());
    }

    /**
     * 获取 配置类
     *
     * @return BillProperties.InstallmentProperties 配置类
     */
    public BillProperties.InstallmentProperties getInstallmentProperties() {
        return billProperties.getInstallment();
    }

    public BigDecimal getOutRestNormalCreditedAmount() {
        // Without interest info, the result is zero and creditBill is not read.
        if (Objects.isNull(interestInfo)) {
            return BigDecimal.ZERO;
        }
        return interestInfo.getRestNormalCreditedAmount(creditBill.getInstallmentCreditedAmount());
    }
}
