/*
 * Integration tests that drive BookService inside a full Spring Boot context. Each test builds a
 * successful KAS-channel PaymentResult for customer 10003 and hands it to one booking method:
 * refund, repayment or bookForAccount. The business type set on the result matches the method
 * called. No test asserts anything, so a test fails only if the service call throws.
 */
package com.galnovia.account.service;

import com.galnovia.account.AccountApplication;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.utils.IdMaker;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;
import com.galnovia.protoss.api.type.PayType;
import com.galnovia.springboot.utils.SpringContextUtil;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = AccountApplication.class)
@Import(SpringContextUtil.class)
public class BookServiceTest {
    private static final Logger log = LoggerFactory.getLogger(BookServiceTest.class);

    @Autowired
    BookService bookService;


    /**
     * Refund carries both a fixed transaction id and the original transaction id it refers to.
     * Because the id is fixed, every run submits the same transaction again.
     */
    @Test
    public void refundTest(){
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setTransactionId("5084589313414062156");
        paymentResult.setOriginalTransactionId("608458931341406216");
        paymentResult.setToAccountNumber("10001");
        paymentResult.setCustomerId("10003");
        paymentResult.setAmount(BigDecimal.valueOf(1000L));
        paymentResult.setFromAccountName("zhangsan");
        // FULL pay type with amount 1000 and the REFUND business type describe the refund being
        // booked.
        paymentResult.setPayType(PayType.FULL);
        // The transaction date comes from the clock, so it differs on each run.
        paymentResult.setTransactionDate(LocalDateTime.now());
        paymentResult.setBusinessType(BusinessType.REFUND);
        paymentResult.setStatus(PayStatus.SUCCESS);
        paymentResult.setChannelType(ChannelType.KAS);

        bookService.refund(paymentResult);
    }

    /**
     * Unlike the refund, the transaction id comes from IdMaker, so each run books a new repayment
     * of 10000. The third-party reference stays fixed.
     */
    @Test
    public void repaymentTest(){
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setTransactionId(IdMaker.getStringId());
        paymentResult.setThirdReferenceId("10521091400000235");
        paymentResult.setCustomerId("10003");
        paymentResult.setAmount(BigDecimal.valueOf(10000L));
        paymentResult.setFromAccountName("zhangsan");
        paymentResult.setPayType(PayType.FULL);
        paymentResult.setTransactionDate(LocalDateTime.now());
        paymentResult.setBusinessType(BusinessType.REPAYMENT);
        paymentResult.setStatus(PayStatus.SUCCESS);
        paymentResult.setChannelType(ChannelType.KAS);

        bookService.repayment(paymentResult);
    }


    /**
     * Books a CONSUMPTION payment, which is the only case here that also sets a relation id.
     */
    @Test
    public void bookForAccountTest(){
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setTransactionId(IdMaker.getStringId());
        paymentResult.setThirdReferenceId("10521091400000235");
        paymentResult.setCustomerId("10003");
        paymentResult.setAmount(BigDecimal.valueOf(10000L));
        paymentResult.setFromAccountName("lisi");
        paymentResult.setPayType(PayType.FULL);
        paymentResult.setTransactionDate(LocalDateTime.now());
        paymentResult.setBusinessType(BusinessType.CONSUMPTION);
        paymentResult.setStatus(PayStatus.SUCCESS);
        paymentResult.setChannelType(ChannelType.KAS);
        paymentResult.setRelationId("883232");

        bookService.bookForAccount(paymentResult);
    }


}
