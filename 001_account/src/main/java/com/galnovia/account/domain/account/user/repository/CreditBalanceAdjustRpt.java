/*
 * Spring Data JPA repository over t_credit_balance_adjust that mixes derived queries with native
 * PostgreSQL queries. The validators call the latest-by-type and exists lookups to decide whether
 * a new adjustment may go ahead. The day-bucketed queries return distinct customer ids for one
 * calendar day, and two of them drop customers who created a payment order after the given
 * instant.
 */
package com.galnovia.account.domain.account.user.repository;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.account.user.CreditBalanceAdjust;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * CreditBalanceAdjustRpt
 * 信用余额调整记录
 * Native queries here use PostgreSQL syntax (date_trunc, timestamptz casts), so they are bound to
 * that database.
 */
public interface CreditBalanceAdjustRpt extends JpaRepository<CreditBalanceAdjust, Long> {

    /**
     * 查询用户的全部额度调整记录
     * @param customerId 用户ID
     * @return 额度调整记录列表
     * Returns every adjustment for the customer, unordered and unpaged.
     */
    List<CreditBalanceAdjust> findByCustomerId(Long customerId);

    /**
     * Compares only the calendar date of create_time with that of targetDate, so the time of day
     * in the argument is ignored; distinct returns each customer once however many adjustments
     * they had that day.
     */
    @Query(value = "select distinct customer_id from t_credit_balance_adjust " +
            "where date(create_time) = date(:targetDate)", nativeQuery = true)
    List<Long> findDistinctCustomerIdsWhereCreateTime(@Param("targetDate") LocalDateTime targetDate);

    /**
     * The return type is Optional, so at most one OPEN_ACCOUNT row per customer is expected; a
     * second such row makes this single-result lookup fail rather than pick one.
     */
    @Query( value = "SELECT * FROM  t_credit_balance_adjust WHERE customer_id = :customerId  AND event_type = 'OPEN_ACCOUNT'", nativeQuery = true)
    Optional<CreditBalanceAdjust> findCustomerOpenAccountCreditAdjust(@Param("customerId") Long customerId);

    /**
     * "Last" means the highest id, not the latest create_time.
     */
    @Query( value = "select * from t_credit_balance_adjust where customer_id = :customerId order by id desc limit 1", nativeQuery = true)
    Optional<CreditBalanceAdjust> findCustomerLastCreditAdjust(@Param("customerId") Long customerId);

    /**
     * Both sides are truncated to the day after casting targetTime to timestamptz. The customer id
     * is cast to varchar because t_payment_order stores it as text, and only orders created
     * strictly after targetTime exclude a customer.
     */
    @Query( value = "SELECT DISTINCT cba.customer_id FROM t_credit_balance_adjust cba WHERE date_trunc( 'day', cba.create_time ) = date_trunc( 'day', CAST ( :targetTime AS timestamptz ) )  AND cba.event_type != 'OPEN_ACCOUNT'  AND NOT EXISTS ( SELECT * FROM t_payment_order po WHERE po.customer_id = CAST ( cba.customer_id AS VARCHAR ) AND po.create_time > :targetTime )", nativeQuery = true )
    List<Long> findLimitsAdjustedCustomerIdsWithoutPaymentOrders(@Param("targetTime") LocalDateTime targetTime);

    /**
     * 查询用户的最早额度调整记录
     * @param customerId 用户ID
     * @return 最早的额度调整记录
     */
    @Query(value = "SELECT * FROM t_credit_balance_adjust WHERE customer_id = :customerId ORDER BY ID ASC  LIMIT 1", nativeQuery = true)
    Optional<CreditBalanceAdjust> findFirstByCustomerId(@Param("customerId") Long customerId);

    /**
     * Derived exists query on the exact (customer, type, event id) triple; the bill-paid-off
     * validator uses it to reject a repeated event.
     */
    Boolean existsByCustomerIdAndEventTypeAndEventId(Long customerId, CreditBalanceAdjustEventType eventType, String eventId);

    /**
     * 查询用户指定事件类型的最新额度调整记录
     * @return 最新的额度调整记录
     */
    @Query(value = "SELECT * FROM t_credit_balance_adjust WHERE customer_id = :customerId  AND event_type = :eventType ORDER BY ID DESC  LIMIT 1", nativeQuery = true)
    Optional<CreditBalanceAdjust> findLatestByCustomerIdAndEventType(@Param("customerId") Long customerId, @Param("eventType") String eventType);


    /**
     * 查询用户收到的最后一个非初始化额度调整记录（正调整）
     * @param customerId 用户ID
     * @return 最后一个额度调整记录
     */
    @Query(value = "select * from t_credit_balance_adjust where customer_id = :customerId   and event_type != 'OPEN_ACCOUNT'   and delta_line_amount > 0 order by id desc limit 1", nativeQuery = true)
    Optional<CreditBalanceAdjust> findLatestPositiveAdjustByCustomerId(@Param("customerId") Long customerId);

    /**
     * Same day-and-no-later-payment filter as the query above, but this one keeps only rows with a
     * positive delta_line_amount and does not exclude OPEN_ACCOUNT rows.
     */
    @Query(value = "select distinct cba.customer_id from t_credit_balance_adjust cba where date_trunc('day', cba.create_time) = date_trunc('day', cast(:targetTime as timestamptz))   and delta_line_amount > 0   and not exists(         select *         from t_payment_order po         where po.customer_id = cast(cba.customer_id as varchar)           and po.create_time > :targetTime)", nativeQuery = true)
    List<Long> findPositiveAmountAdjustedCustomerIdsWithoutPaymentOrders(@Param("targetTime") LocalDateTime targetTime);

}
