package com.galnovia.account.domain.account.user;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * CreditBalanceRpt
 * 信用余额
 */
public interface CreditBalanceRpt extends JpaRepository<CreditBalance, Long> {

    /**
     * Takes a String id, unlike the Long customerId on CreditBalanceAdjust.
     */
    CreditBalance findByCustomerId(String customerId);


    CreditBalance findByCustomerPhone(String customerPhone);
}
