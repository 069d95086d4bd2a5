/*
 * Spring-wired tests that call PaySecureService for one fixed customer id. They make no assertions
 * and fail only if a call throws.
 */
package com.galnovia.account.service.balance.pay;

import com.galnovia.account.BaseTest;

import lombok.extern.slf4j.Slf4j;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
public class PaySecureServiceTest extends BaseTest {

    @Autowired
    private PaySecureService paySecureService;

    @Test
    public void setPassword(){
        // Fails on a second run once a password record exists for this customer, because
        // setPassword refuses to overwrite.
        paySecureService.setPassword("10009", "177d25eb3904babe2d3c2af112997b5f54028cb2");
    }

    @Test
    public void logicallyDeletePassword(){
        String customerId = "10009";
        // Throws when no password record exists for the customer.
        paySecureService.logicallyDeletePassword(customerId);
    }

}
