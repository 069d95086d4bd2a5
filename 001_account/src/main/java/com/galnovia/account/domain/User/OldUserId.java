package com.galnovia.account.domain.User;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Ids of the users who existed before the switch; PaymentOrderRpt joins on userId to tell old
 * customers from new ones.
 */
@Entity
@Table(name = "t_old_user_id")
@Getter
@Setter
@NoArgsConstructor
public class OldUserId {

    /**
     * This is the row's own identity key, not the old user's id. Unlike BaseEntity tables, this
     * table has no create or update time.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    //旧用户id
    private Long userId;
}
