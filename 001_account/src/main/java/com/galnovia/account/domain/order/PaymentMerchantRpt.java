/*
 * Repository for PaymentMerchant rows, with lookup by the linked order.
 */
package com.galnovia.account.domain.order;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PaymentMerchantRpt extends JpaRepository<PaymentMerchant, Long> {
    PaymentMerchant findByOrderId(Long orderId);
}
