/*
 * Finds the operator configuration whose number segment equals the given value exactly; returns
 * null when none exists.
 */
package com.galnovia.account.domain.ayo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AyoOperatorConfigRpt extends JpaRepository<AyoOperatorConfig, Long> {
    /**
     * 根据号段查询运营商配置信息
     */
    AyoOperatorConfig findByNumberSegment(String numberSegment);
}
