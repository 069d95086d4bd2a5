/*
 * JPA entity for table t_auth_error_log holding a customer id and a password hash per row;
 * Hibernate's dynamic insert and update put only non-null or changed columns into the generated
 * SQL.
 */
package com.galnovia.account.domain.account.secure;

import com.galnovia.account.domain.base.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Setter
@Getter
@Entity
@Table(name = "t_auth_error_log")
@DynamicInsert
@DynamicUpdate
@NoArgsConstructor
public class AuthErrorLog extends BaseEntity {

    private String customerId;

    private String hashPassword;

    public AuthErrorLog (String customerId, String hash) {
        this.customerId = customerId;
        this.hashPassword = hash;
    }
}
