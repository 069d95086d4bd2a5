/*
 * JPA entity for a single-use token that authorises a credit balance adjustment tied to one
 * customer and source event. The constructor fills it from a CreateAmountAdjustTokenContext with a
 * random UUID, status VALID and the context's expiry time. isValid checks status, expiry and
 * AbstractCreditBalanceAdjustValidator, and invalid marks the token used.
 */
package com.galnovia.account.domain.account.user;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.api.enums.CreditBalanceAdjustTokenInvalidType;
import com.galnovia.account.api.enums.CreditBalanceAdjustTokenStatus;
import com.galnovia.account.domain.account.user.context.CreateAmountAdjustTokenContext;
import com.galnovia.account.domain.account.user.validator.AbstractCreditBalanceAdjustValidator;
import com.galnovia.account.domain.base.BaseEntity;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CreditBalanceAdjustToken
 * 信用余额调整token
 */
@Entity
@Table(name = "t_credit_balance_adjust_token")
@Setter
@Getter
@NoArgsConstructor
public class CreditBalanceAdjustToken extends BaseEntity {

    private static final Logger log = LoggerFactory.getLogger(CreditBalanceAdjustToken.class);

    /**
     * Fixed uuid value, unlike the random UUIDs the constructor assigns; as a static field it is
     * not a mapped column.
     */
    @Transient
    public static final String BATCH_MANUAL_FREE_PASS_TOKEN_UUID = "batch-manual-free-pass-token";


    //token的uuid
    private String uuid;
    //用户id
    private Long customerId;
    //流水来源类型
    @Enumerated(EnumType.STRING)
    private CreditBalanceAdjustEventType eventType;
    //流水来源id
    private String eventId;

    //token状态
    @Enumerated(EnumType.STRING)
    private CreditBalanceAdjustTokenStatus status;
    //失效类型
    @Enumerated(EnumType.STRING)
    private CreditBalanceAdjustTokenInvalidType invalidType;
    //token失效时间
    private LocalDateTime invalidTime;


    /**
     * create
     */
    public CreditBalanceAdjustToken(CreateAmountAdjustTokenContext context) {
        this.id = null;
        this.uuid = UUID.randomUUID().toString();
        this.customerId = context.getCustomerId();
        this.eventType = context.getEventType();
        this.eventId = context.getEventId();
        this.status = CreditBalanceAdjustTokenStatus.VALID;
        // invalidType stays null while the token is valid and is set only by invalid().
        this.invalidType = null;
        this.invalidTime = context.getInvalidTime();

        this.createTime = LocalDateTime.now();
        this.updateTime = LocalDateTime.now();
    }

    /**
     * 判断是否有效
     *
     * @return true - 有效
     */
    public boolean isValid() {
        // Conditions short-circuit in order, so the validator runs only for a VALID, unexpired
        // token; invalidTime must be non-null, and expiry is strict, e.g. invalidTime 10:00 with
        // now 10:00 gives false.
        return CreditBalanceAdjustTokenStatus.VALID.equals(status)
                && LocalDateTime.now().isBefore(invalidTime)
                && AbstractCreditBalanceAdjustValidator.validate(this);
    }

    /**
     * invalid
     *
     * @return this
     */
    public CreditBalanceAdjustToken invalid() {
        // Marks the token used whatever its current status, without checking expiry, and returns
        // this for chaining.
        this.status = CreditBalanceAdjustTokenStatus.INVALID;
        this.invalidType = CreditBalanceAdjustTokenInvalidType.USED;
        this.updateTime = LocalDateTime.now();
        return this;
    }
}
