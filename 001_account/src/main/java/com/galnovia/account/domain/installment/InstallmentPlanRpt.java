/*
 * Spring Data JPA repository for InstallmentPlan whose finder methods derive their queries from
 * the method names.
 */
package com.galnovia.account.domain.installment;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InstallmentPlanRpt extends JpaRepository<InstallmentPlan, Long> {
    /**
     * Because it matches customerId as well as id, it returns an empty list when the plan belongs
     * to another customer.
     */
    List<InstallmentPlan> findByCustomerIdAndId(String customerId, Long id);

    List<InstallmentPlan> findByCustomerIdAndBillId(String customerId, Long billId);

    List<InstallmentPlan> findByInstallmentRecordId(Long installmentRecordId);
}
