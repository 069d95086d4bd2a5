/*
 * Persists PaymentMerchant records by passing each one straight to PaymentMerchantRpt, with no
 * checks or lookups of its own.
 */
package com.galnovia.account.service.balance;

import com.galnovia.account.domain.order.PaymentMerchant;
import com.galnovia.account.domain.order.PaymentMerchantRpt;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PaymentMerchantService {

    @Autowired
    PaymentMerchantRpt paymentMerchantRpt;

    public void save(PaymentMerchant paymentMerchant) {
        paymentMerchantRpt.save(paymentMerchant);
    }



}
