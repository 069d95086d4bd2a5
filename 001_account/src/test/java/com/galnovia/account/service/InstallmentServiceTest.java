/*
 * Runs the minimum-repayment installment for customer 100017 and bill 64 through
 * InstallmentService, with setup inherited from BaseTest and no assertion.
 */
package com.galnovia.account.service;

import com.galnovia.account.BaseTest;
import com.galnovia.account.service.installment.InstallmentService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class InstallmentServiceTest extends BaseTest {

    @Autowired
    private InstallmentService installmentService;

    @Test
    public void minRepayTest() {
        installmentService.minRepayInstallment("100017", 64L);
    }

}
