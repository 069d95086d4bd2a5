/*
 * Stores one mapping from a phone number segment to an operator's English name in
 * t_ayo_operator_config, with the id and shared columns inherited from BaseEntity; lookups go
 * through AyoOperatorConfigRpt by exact segment.
 */
package com.galnovia.account.domain.ayo;

import com.galnovia.account.domain.base.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * DynamicInsert and DynamicUpdate make Hibernate write only non-null columns on insert and only
 * changed columns on update.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "t_ayo_operator_config")
public class AyoOperatorConfig extends BaseEntity {
    /**
     * 号段
     */
    private String numberSegment;

    /**
     * 运营商英文名字
     */
    private String operatorName;

    public void setNumberSegment(String numberSegment) {
        this.numberSegment = numberSegment;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getNumberSegment() {
        return numberSegment;
    }

    public String getOperatorName() {
        return operatorName;
    }
}
