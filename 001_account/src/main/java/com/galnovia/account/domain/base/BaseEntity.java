/*
 * Common columns of every entity: a database-assigned id and the creation and last-update times.
 * The auditing listener fills the times, so callers normally leave their setters alone.
 */
package com.galnovia.account.domain.base;

import java.time.LocalDateTime;

import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

/**
 * Common columns of every table: id (database identity), create_time and update_time. JPA
 * auditing (@EnableJpaAuditing in BeanConfig) sets the times on insert and update.
 */
@MappedSuperclass
@EntityListeners(AuditingEntityListener.class)
public abstract class BaseEntity {

    /**
     * Null until the first save; with IDENTITY the database assigns it on insert, so the id exists
     * only after the insert runs.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    protected Long id;

    @CreatedDate
    protected LocalDateTime createTime;

    /**
     * Refreshed by the auditing listener each time the entity is updated.
     */
    @LastModifiedDate
    protected LocalDateTime updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}
