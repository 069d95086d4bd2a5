package com.galnovia.account.controller;

import com.galnovia.account.AccountApplication;
import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.AccountFacade;
import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.make.TestRequestMaker;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.cloud.client.DefaultServiceInstance;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryProperties;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * AccountFacade as other services call it: through its Feign client, against this application on
 * a random port.
 */
@SpringBootTest(classes = {AccountApplication.class, FacadeFeignTest.FeignClientConfig.class},
        webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class FacadeFeignTest extends JobTestSupport {

    // Listed in the SpringBootTest classes, so the Feign client bean exists alongside the
    // application.
    @Configuration
    @EnableFeignClients(clients = AccountFacade.class)
    static class FeignClientConfig {
    }

    // Known only after the server starts, which is why the registration happens in @Before rather
    // than in configuration.
    @LocalServerPort
    private int port;

    @Autowired
    private SimpleDiscoveryProperties discoveryProperties;

    @Autowired
    private AccountFacade accountFacade;

    /**
     * Points the "credinex-account" instance at this server, once its port is known.
     */
    @Before
    public void pointAtThisServer() {
        // Replaces the instance list for "credinex-account" with this one server; the false flag
        // means plain HTTP.
        discoveryProperties.getInstances().put("credinex-account", Collections.singletonList(
                new DefaultServiceInstance("local", "credinex-account", "127.0.0.1", port, false)));
    }

    @Test
    public void createAndOverdueInfoThroughTheFeignClient() {
        String id = newCustomerId();
        CustomerDTO dto = TestRequestMaker.makeCustomerDTO(id, id);
        dto.setServiceFeeRate(new BigDecimal("0.01"));

        // Goes over HTTP through the client; isSuccess reads the returned envelope.
        assertTrue(accountFacade.createAccount(dto).isSuccess());
        // The balance row existing shows the create reached this application's database.
        assertNotNull(creditBalanceRpt.findByCustomerId(id));
        assertTrue(accountFacade.queryCustomerOverdueInfo(id).isSuccess());
    }
}
