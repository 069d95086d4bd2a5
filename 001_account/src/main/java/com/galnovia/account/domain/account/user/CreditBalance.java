package com.galnovia.account.domain.account.user;

import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * CreditBalance
 * 信用余额 (one row per customer). Columns are mapped by field, so the predicates and derived
 * getters below are not columns.
 */
@Entity
@Table(name = "t_credit_balance")
@Getter
@Setter
@NoArgsConstructor
public class CreditBalance extends BaseEntity {

    /**
     * Bill period pattern; it must begin with a four-digit year (see CreditBill.getPeriodMonth).
     */
    public static final String PERIOD_PATTERN = "yyyyMM";

    //用户id
    private String customerId;
    //用户姓名
    private String customerName;
    //用户邮箱
    private String customerEmail;
    //用户手机号
    private String customerPhone;
    //用户类型
    private String customerType;

    //信用额度
    private BigDecimal lineAmount;
    //可用信用余额
    private BigDecimal creditAmount;
    //多还的金额(溢缴款)
    private BigDecimal debtAmount;
    //逾期利率 (daily rates need more than the money scale of 2)
    @Column(precision = 19, scale = 6)
    private BigDecimal overdueRate;
    //服务费率
    @Column(precision = 19, scale = 6)
    private BigDecimal serviceRate;
    //还款日
    private Integer repaymentDay;

    //账户状态
    @Enumerated(EnumType.STRING)
    private AccountStatus status;

    //开户渠道
    @Enumerated(EnumType.STRING)
    private ChannelType channelType;

    /**
     * Only an ACTIVE balance can pay.
     */
    public boolean isActive() {
        // The constant is compared first, so a null status gives false instead of an exception.
        return AccountStatus.ACTIVE == status;
    }

    /**
     * Only FREEZE counts here. A LOCK status is not reported as frozen.
     */
    public boolean isFreeze() {
        return AccountStatus.FREEZE == status;
    }

    /**
     * Splits customerName on blanks into {first, last, middle}: the first word, the last word and
     * the words between them. Missing parts are empty strings, so there are always three entries.
     */
    public String[] getCustomerNames() {
        // A null name throws. An all-blank name gives {"", "", ""}, because splitting an empty
        // string returns one empty word. Example: "A B C D" gives {"A", "D", "B C"}, and "A" gives
        // {"A", "", ""}.
        String[] words = customerName.trim().split("\\s+");
        String first = words[0];
        String last = words.length > 1 ? words[words.length - 1] : "";
        // There is a middle part only with three or more words. copyOfRange takes the words from
        // index 1 up to, but not including, the last.
        String middle = words.length > 2 ? String.join(" ", Arrays.copyOfRange(words, 1, words.length - 1)) : "";
        return new String[]{first, last, middle};
    }
}
