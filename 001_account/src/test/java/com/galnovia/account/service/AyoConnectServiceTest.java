/*
 * Integration tests that start the full AccountApplication context and call AyoConnectService for
 * customer "10004". They list products in category "Pulsa" for a phone number, run an inquiry for
 * product "PLSTK10", and request a payment. Each test prints the result as fastjson JSON instead
 * of asserting, so results depend on the connected service and its data.
 */
package com.galnovia.account.service;

import com.alibaba.fastjson.JSON;
import com.galnovia.account.AccountApplication;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.api.dto.ayo.AyoProductListVO;
import com.galnovia.account.api.dto.ayo.InquiryVO;
import com.galnovia.account.service.balance.ayo.AyoConnectService;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = AccountApplication.class)
public class AyoConnectServiceTest {
    private static final Logger log = LoggerFactory.getLogger(AyoConnectServiceTest.class);

    @Autowired
    AyoConnectService ayoConnectService;

    @Test
    public void products(){
        List<AyoProductListVO> productList =ayoConnectService.getProductList("10004","081100000002","Pulsa");
        System.out.println(JSON.toJSONString(productList));
    }

    @Test
    public void inquiry(){
        InquiryVO inquiryVO = ayoConnectService.inquiry("10004","PLSTK10","081100000001");
        System.out.println(JSON.toJSONString(inquiryVO));
    }

    /**
     * Pays 10150 for inquiry id 2294123 on number "081100000001". The inquiry id is hard-coded and
     * not taken from the inquiry test. The six-second sleep keeps the test alive after requestPay
     * returns, so work on other threads can continue before shutdown.
     */
    @Test
    public void payTest() {
        RequestPayDTO requestPayDTO = new RequestPayDTO();
        requestPayDTO.setUniqueId("15");
        requestPayDTO.setAmount(BigDecimal.valueOf(10150L));
        requestPayDTO.setInquiryId(2294123L);
        requestPayDTO.setMobileNumber("081100000001");
        PayResult payResult = ayoConnectService.requestPay("10004", requestPayDTO);
        System.out.println(JSON.toJSONString(payResult));
        try {
            Thread.sleep(6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
