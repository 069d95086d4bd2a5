/*
 * Stores AccountFlow rows and finds one by order and customer id.
 */
package com.galnovia.account.domain.account.flow;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AccountFlowRpt extends JpaRepository<AccountFlow, Long> {
    /**
     * Returns null when nothing matches; more than one match makes Spring Data throw.
     */
    AccountFlow findByOrderIdAndCustomerId(Long orderId, String customerId);
}
