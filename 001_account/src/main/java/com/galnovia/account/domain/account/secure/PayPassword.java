/*
 * JPA entity holding a customer's payment password hash, a failed-attempt counter, a lock expiry
 * time and a soft-delete flag; logicallyDelete only marks the row, and PayPasswordRpt's lookup
 * then skips that row.
 */
package com.galnovia.account.domain.account.secure;

import com.galnovia.account.domain.base.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Getter
@Setter
@Entity
@Table(name = "t_pay_password")
@DynamicInsert
@DynamicUpdate
@NoArgsConstructor
public class PayPassword extends BaseEntity {

    private String customerId;

    private String hashPassword;

    private Integer errorTimes;

    private LocalDateTime lockExpireTime;

    /**
     * 删除状态
     */
    private Boolean deleted;

    public PayPassword(String customerId, String hash) {
        this.customerId = customerId;
        this.hashPassword = hash;
        // Starting at zero lets increaseErrorTimes unbox the Integer counter without hitting a
        // null.
        this.errorTimes = 0;
        this.deleted = false;
    }

    public void increaseErrorTimes() {
        this.errorTimes++;
    }

    public void resetErrorTimes() {
        this.errorTimes = 0;
    }

    /**
     * Marks rather than removes the row, and returns this so a caller can pass the marked entity
     * straight to save.
     */
    public PayPassword logicallyDelete() {
        this.deleted = true;
        this.updateTime = LocalDateTime.now();
        return this;
    }

}
