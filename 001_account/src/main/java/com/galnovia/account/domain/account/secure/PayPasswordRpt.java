/*
 * Spring Data JPA repository for PayPassword whose native query returns only the customer's row
 * with deleted false.
 */
package com.galnovia.account.domain.account.secure;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * The single-result lookup yields null when nothing matches and throws when several undeleted rows
 * match.
 */
@Repository
public interface PayPasswordRpt extends JpaRepository<PayPassword, Long> {

    /**
     * 查询未删除的支付密码
     */
    @Query(value = "SELECT * FROM t_pay_password WHERE customer_id = :customerId  AND deleted = FALSE", nativeQuery = true)
    PayPassword findByCustomerId(@Param("customerId") String customerId);

}
