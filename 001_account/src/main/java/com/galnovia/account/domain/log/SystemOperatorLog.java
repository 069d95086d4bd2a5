/*
 * JPA entity recording one change an admin makes to a customer, of the kind named by Type, with
 * the value before and after and a remark. The five-argument constructor fills userId from the
 * admin held in LocalCache, so callers never pass it. The no-argument constructor and the setters
 * serve JPA loading. With @DynamicInsert and @DynamicUpdate, Hibernate writes only non-null
 * columns on insert and only changed columns on update.
 */
package com.galnovia.account.domain.log;

import com.galnovia.account.common.cache.AdminCache;
import com.galnovia.account.common.cache.LocalCache;
import com.galnovia.account.domain.base.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "t_system_operator_log")
@DynamicInsert
@DynamicUpdate
public class SystemOperatorLog extends BaseEntity {

    /**
     * Stored as the constant's name, so renaming a Type constant stops existing rows from loading.
     */
    @Enumerated(EnumType.STRING)
    private Type type;

    //后台管理员Id
    private String userId;
    //所属客户
    private String customerId;

    //原始信息
    private String originalValue;

    //更改后的信息
    private String targetValue;

    //备注
    private String remark;

    public SystemOperatorLog(Type type, String customerId, String original, String target, String remark) {
        super();
        this.type = type;
        this.customerId = customerId;
        this.originalValue = original;
        this.targetValue = target;
        // The acting admin is read when the object is built, so this must run where LocalCache
        // holds an admin; if getAdmin() returns null, the next line throws NullPointerException.
        AdminCache adminCache = LocalCache.getAdmin();
        this.userId = adminCache.getAdminId();
        this.remark = remark;
    }

    /**
     * Leaves every field null, userId included, until JPA or the setters fill it.
     */
    public SystemOperatorLog() {
    }

    public void setType(final Type type) {
        this.type = type;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    public void setOriginalValue(final String originalValue) {
        this.originalValue = originalValue;
    }

    public void setTargetValue(final String targetValue) {
        this.targetValue = targetValue;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public Type getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getRemark() {
        return remark;
    }
}
