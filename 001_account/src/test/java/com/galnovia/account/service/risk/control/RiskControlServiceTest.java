/*
 * Runs the pre-payment risk check for customer 4444 in the test context; the test asserts nothing
 * and fails only if the call throws.
 */
package com.galnovia.account.service.risk.control;

import com.galnovia.account.BaseTest;

import lombok.extern.slf4j.Slf4j;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
public class RiskControlServiceTest extends BaseTest {
    @Autowired
    private RiskControlService riskControlService;

    @Test
    public void checkRiskControl() {
        // The id must be numeric, because the service parses it as a Long.
        String customerId = "4444";
        riskControlService.checkRiskControlBeforePay(customerId);
    }
}
