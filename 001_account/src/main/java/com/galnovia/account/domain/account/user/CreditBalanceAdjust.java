/*
 * JPA entity that records one adjustment of a customer's credit balance and credit line, holding
 * the before, after and change values of each along with the triggering event's type and id. The
 * argument constructor runs validate first, so a record built through it has every argument
 * present and each after-minus-before difference equal to the given change; the Lombok no-argument
 * constructor, used by JPA when loading rows, skips these checks. Both timestamps are stamped at
 * construction.
 */
package com.galnovia.account.domain.account.user;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.account.utils.ExceptionUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * CreditBalanceAdjust
 * 信用余额调整记录
 */
@Table(name = "t_credit_balance_adjust")
@Entity
@Component
@Setter
@Getter
@NoArgsConstructor
public class CreditBalanceAdjust extends BaseEntity {
    
    private static final Logger log = LoggerFactory.getLogger(CreditBalanceAdjust.class);
    
    
    //账户id
    private Long accountId;
    //用户id
    private Long customerId;
    //流水来源类型
    @Enumerated(EnumType.STRING)
    private CreditBalanceAdjustEventType eventType;
    //流水来源id
    private String eventId;
    //调整前信用余额
    private BigDecimal oldCreditAmount;
    //调整后信用余额
    private BigDecimal newCreditAmount;
    //增加或减少的信用余额
    private BigDecimal deltaCreditAmount;

    //调整前信用额度
    private BigDecimal oldLineAmount;
    //调整后信用额度
    private BigDecimal newLineAmount;
    //增加或减少的信用额度
    private BigDecimal deltaLineAmount;

    /**
     * constructor
     *
     * @param eventId 流水来源id
     */
    public CreditBalanceAdjust(Long accountId, Long customerId,
                               CreditBalanceAdjustEventType eventType, String eventId,
                               BigDecimal oldCreditAmount, BigDecimal newCreditAmount, BigDecimal deltaCreditAmount,
                               BigDecimal oldLineAmount, BigDecimal newLineAmount, BigDecimal deltaLineAmount) {
        // Validation comes before any field is set, so a failing check hands the caller no partly
        // filled object.
        validate(accountId, customerId, eventType, eventId,
                oldCreditAmount, newCreditAmount, deltaCreditAmount,
                oldLineAmount, newLineAmount, deltaLineAmount);

        // Leaves the inherited id empty so a fresh record carries no key until it is stored.
        this.id = null;
        this.accountId = accountId;
        this.customerId = customerId;
        this.eventType = eventType;
        this.eventId = eventId;
        this.oldCreditAmount = oldCreditAmount;
        this.newCreditAmount = newCreditAmount;
        this.deltaCreditAmount = deltaCreditAmount;
        this.oldLineAmount = oldLineAmount;
        this.newLineAmount = newLineAmount;
        this.deltaLineAmount = deltaLineAmount;

        // Both timestamps come from the clock at construction rather than from the caller.
        this.createTime = LocalDateTime.now();
        this.updateTime = LocalDateTime.now();
    }

    /**
     * 校验参数非空，且新旧值之差等于变化量
     */
    private void validate(Long accountId, Long customerId,
                          CreditBalanceAdjustEventType eventType, String eventId,
                          BigDecimal oldCreditAmount, BigDecimal newCreditAmount, BigDecimal deltaCreditAmount,
                          BigDecimal oldLineAmount, BigDecimal newLineAmount, BigDecimal deltaLineAmount) {
        // Spring's Assert throws IllegalArgumentException with the given message on the first null
        // argument, so the amount checks below never see a null.
        Assert.notNull(accountId, "accountId cannot be null");
        Assert.notNull(customerId, "customerId cannot be null");
        Assert.notNull(eventType, "eventType cannot be null");
        Assert.notNull(eventId, "eventId cannot be null");
        Assert.notNull(oldCreditAmount, "oldCreditAmount cannot be null");
        Assert.notNull(newCreditAmount, "newCreditAmount cannot be null");
        Assert.notNull(deltaCreditAmount, "deltaCreditAmount cannot be null");
        Assert.notNull(oldLineAmount, "oldLineAmount cannot be null");
        Assert.notNull(newLineAmount, "newLineAmount cannot be null");
        Assert.notNull(deltaLineAmount, "deltaLineAmount cannot be null");

        // For example old 100, new 80 and delta -20 passes, since 80 minus 100 is -20, while delta
        // 20 makes AmountUtils.eq fail and throws, tagged with the customer id.
        if (!AmountUtils.eq(newCreditAmount.subtract(oldCreditAmount), deltaCreditAmount)) {
            throw ExceptionUtils.newIgnorableException("CreditAmount calculation wrong, customerId: {}", customerId);
        }

        // Same rule for the credit line: old 500 and new 600 need delta 100.
        if (!AmountUtils.eq(newLineAmount.subtract(oldLineAmount), deltaLineAmount)) {
            throw ExceptionUtils.newIgnorableException("LineAmount calculation wrong, customerId: {}", customerId);
        }
    }
}
