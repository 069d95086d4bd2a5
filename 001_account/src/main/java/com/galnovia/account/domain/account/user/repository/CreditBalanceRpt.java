package com.galnovia.account.domain.account.user.repository;

import com.galnovia.account.domain.account.user.CreditBalance;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * CreditBalanceRpt
 * 信用余额
 * Customer id is a String here, while the adjust tables use Long.
 */
public interface CreditBalanceRpt extends JpaRepository<CreditBalance, Long> {

    /**
     * Takes a String id, unlike the Long customerId on CreditBalanceAdjust.
     */
    CreditBalance findByCustomerId(String customerId);

    CreditBalance findByCustomerPhone(String customerPhone);
}
