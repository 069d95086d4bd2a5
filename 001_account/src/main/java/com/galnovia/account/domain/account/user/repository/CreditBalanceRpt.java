package com.galnovia.account.domain.account.user.repository;

import com.galnovia.account.domain.account.user.CreditBalance;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Customer id is a String here, while the adjust tables use Long.
 */
public interface CreditBalanceRpt extends JpaRepository<CreditBalance, Long> {
    CreditBalance findByCustomerId(String customerId);

    CreditBalance findByCustomerPhone(String customerPhone);
}
