package com.galnovia.account.domain.account.user;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * CreditBalanceAdjustRpt
 * 信用余额调整记录
 */
public interface CreditBalanceAdjustRpt extends JpaRepository<CreditBalanceAdjust, Long> {

    /**
     * Compares only the date part of create_time, so any time of day in targetDate matches the
     * whole day.
     */
    @Query(value = "select distinct customer_id from t_credit_balance_adjust " +
            "where date(create_time) = :targetDate", nativeQuery = true)
    List<Long> findDistinctCustomerIdsWhereCreateTime(@Param("targetDate") LocalDateTime targetDate);

    /**
     * Returns every adjustment for the customer, unordered and unpaged.
     */
    List<CreditBalanceAdjust> findByCustomerId(Long customerId);

}
