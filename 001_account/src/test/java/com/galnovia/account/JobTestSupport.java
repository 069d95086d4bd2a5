package com.galnovia.account;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.account.user.repository.CreditBalanceRpt;
import com.galnovia.account.make.TestRequestMaker;
import com.galnovia.account.service.balance.AccountService;

import java.math.BigDecimal;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;


/**
 * Base of the job tests: the whole application against the local services that .ci/services
 * starts, MockMvc on its controllers, and customers no earlier run has used.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = AccountApplication.class)
@AutoConfigureMockMvc
public abstract class JobTestSupport {

    // Ids stay within int range (the e-mail summary query casts customer ids to int) and start at a
    // random point, so runs sharing one database don't meet.
    private static final AtomicLong SEQUENCE = new AtomicLong(1_000_000_000L + ThreadLocalRandom.current().nextLong(1_000_000_000L));

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected AccountService accountService;

    @Autowired
    protected CreditBalanceRpt creditBalanceRpt;

    /**
     * A numeric customer id, not used by an earlier run.
     */
    protected static String newCustomerId() {
        return String.valueOf(SEQUENCE.incrementAndGet());
    }

    /**
     * Opens an active account with the given credit line, as AccountFacade's create does.
     */
    protected CreditBalance openAccount(String customerId, String lineAmount) {
        CustomerDTO dto = TestRequestMaker.makeCustomerDTO(customerId, customerId);
        dto.setLineAmount(new BigDecimal(lineAmount));
        dto.setServiceFeeRate(new BigDecimal("0.01"));
        accountService.createAccount(dto);
        return creditBalanceRpt.findByCustomerId(customerId);
    }

    /**
     * Runs the request (with header userId when given) and returns the JSON envelope it answers.
     */
    protected JSONObject call(MockHttpServletRequestBuilder request, String userId) throws Exception {
        if (userId != null) {
            request.header("userId", userId);
        }
        String body = mvc.perform(request).andReturn().getResponse().getContentAsString();
        return JSON.parseObject(body);
    }

    protected JSONObject get(String url, String userId) throws Exception {
        return call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get(url), userId);
    }

    protected JSONObject post(String url, String userId, Object body) throws Exception {
        return call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post(url)
                .contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)), userId);
    }
}
