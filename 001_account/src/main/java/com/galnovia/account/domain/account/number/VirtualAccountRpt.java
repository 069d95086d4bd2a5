/*
 * Looks up virtual accounts for a customer, either all of them or the one for a given bank.
 */
package com.galnovia.account.domain.account.number;

import com.galnovia.account.api.type.RepaymentBank;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface VirtualAccountRpt extends JpaRepository<VirtualAccount, Long> {
    /**
     * Returns null when the customer has no account for that bank; more than one match throws.
     */
    VirtualAccount findByCustomerIdAndBankCode(String customerId, RepaymentBank bankCode);

    List<VirtualAccount> findByCustomerId(String customerId);
}
