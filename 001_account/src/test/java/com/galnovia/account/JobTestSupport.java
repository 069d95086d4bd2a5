package com.galnovia.account;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.account.user.repository.CreditBalanceRpt;
import com.galnovia.account.make.TestRequestMaker;
import com.galnovia.account.service.balance.AccountService;

import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.Callable;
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
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Base of the job tests: the whole application against the local services that .ci/services
 * starts, MockMvc on its controllers, and customers no earlier run has used.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = AccountApplication.class)
@AutoConfigureMockMvc
public abstract class JobTestSupport {

    private static final String STAND_IN = "http://127.0.0.1:18080";

    private static final HttpClient HTTP = HttpClient.newHttpClient();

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
        // The start lies below 2_000_000_000, and Integer.MAX_VALUE is 2_147_483_647, so about 147
        // million ids remain within int range. The atomic increment keeps ids distinct across
        // threads of one JVM.
        return String.valueOf(SEQUENCE.incrementAndGet());
    }

    /**
     * Opens an active account with the given credit line, as AccountFacade's create does.
     */
    protected CreditBalance openAccount(String customerId, String lineAmount) {
        CustomerDTO dto = TestRequestMaker.makeCustomerDTO(customerId, customerId);
        dto.setLineAmount(new BigDecimal(lineAmount));
        dto.setServiceFeeRate(new BigDecimal("0.01"));
        // The account is created through the service rather than over HTTP, then read back from
        // the repository.
        accountService.createAccount(dto);
        return creditBalanceRpt.findByCustomerId(customerId);
    }

    /**
     * Runs the request (with header userId when given) and returns the JSON envelope it answers.
     */
    protected JSONObject call(MockHttpServletRequestBuilder request, String userId) throws Exception {
        // With a null userId, no header is sent at all.
        if (userId != null) {
            request.header("userId", userId);
        }
        // The body is parsed whatever the HTTP status. A failure shows up in the envelope fields,
        // not as an exception.
        String body = mvc.perform(request).andReturn().getResponse().getContentAsString();
        return JSON.parseObject(body);
    }

    protected JSONObject get(String url, String userId) throws Exception {
        return call(MockMvcRequestBuilders.get(url), userId);
    }

    protected JSONObject post(String url, String userId, Object body) throws Exception {
        return call(MockMvcRequestBuilders.post(url)
                .contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)), userId);
    }

    /**
     * Holds or releases transfers on the stand-in payment service.
     */
    protected static void holdTransfers(boolean hold) throws Exception {
        assertEquals(200, HTTP.send(HttpRequest.newBuilder(URI.create(STAND_IN + "/stand-in/hold-transfers?hold=" + hold))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
    }

    /**
     * The body of a GET on the stand-in server.
     */
    protected static String standIn(String path) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create(STAND_IN + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * The customer's SMS of this name (with this parameter, when given) in the stand-in's SNS record.
     */
    protected static JSONObject awaitSms(String customerId, String eventName, String parameter) throws Exception {
        // Each poll fetches the whole record again. Each entry's "message" is itself a JSON
        // string, so it is parsed a second time. The first match wins. When a parameter is given,
        // data.parameter must hold that key.
        return awaitValue(() -> JSON.parseArray(standIn("/stand-in/sns/messages"), JSONObject.class).stream()
                .map(published -> JSON.parseObject(published.getString("message")))
                .filter(sms -> customerId.equals(sms.getString("customerID")) && eventName.equals(sms.getString("eventName")))
                .filter(sms -> parameter == null || sms.getJSONObject("data").getJSONObject("parameter").containsKey(parameter))
                .findFirst().orElse(null));
    }

    /**
     * Polls until the value is there (not null), for at most 60 seconds.
     */
    protected static <T> T awaitValue(Callable<T> value) throws Exception {
        long deadline = System.currentTimeMillis() + 60_000;
        // The first call comes before any sleep, so a value that is already there returns at once.
        // After that, 200 ms steps give about 300 polls in 60 s.
        T result = value.call();
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            result = value.call();
        }
        assertNotNull("not there after 60 s", result);
        return result;
    }
}
