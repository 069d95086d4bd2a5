/*
 * Spring Data repository for InstallmentRecord rows, keyed by their Long id.
 */
package com.galnovia.account.domain.installment;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InstallmentRecordRpt extends JpaRepository<InstallmentRecord, Long> {

    /**
     * Derived query on both columns; returns null when nothing matches and throws if several rows
     * match.
     */
    InstallmentRecord findByCustomerIdAndBillId(String customerId, Long billId);
}
