/*
 * Calls AfReportService.reportToAf with id "111111" inside the BaseTest setup. There is no
 * assertion, so the test passes unless the call throws.
 */
package com.galnovia.account.service;

import com.galnovia.account.BaseTest;
import com.galnovia.account.service.integration.AfReportService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class AfApiTest extends BaseTest {

    @Autowired
    AfReportService afReportService;

    @Test
    public void testReport(){

            afReportService.reportToAf("111111");


    }
}
