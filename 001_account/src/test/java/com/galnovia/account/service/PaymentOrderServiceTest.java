/*
 * Integration tests for PaymentOrderService and PaymentOrderRpt against a full Spring Boot
 * context. Most tests call one query or check, then print the result. Only firstPaymentTest
 * asserts. The report tests build date windows that end at the last instant of yesterday.
 */
package com.galnovia.account.service;

import com.alibaba.fastjson.JSON;
import com.galnovia.account.AccountApplication;
import com.galnovia.account.api.dto.BillDetailPageReq;
import com.galnovia.account.api.vo.BillDetailVO;
import com.galnovia.account.api.vo.PaymentDetailVO;
import com.galnovia.account.api.vo.PaymentSummaryVO;
import com.galnovia.account.domain.User.OldUserIdRpt;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.domain.order.PaymentOrderRpt;
import com.galnovia.account.service.balance.PaymentOrderService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = AccountApplication.class)
public class PaymentOrderServiceTest {
    private static final Logger log = LoggerFactory.getLogger(PaymentOrderServiceTest.class);

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private PaymentOrderRpt paymentOrderRpt;

    @Autowired
    private OldUserIdRpt oldUserIdRpt;

    @Test
    public void queryByCustomerId(){
        BillDetailPageReq pageReq = new BillDetailPageReq();
        // Narrows the customer's payment detail query to bill 16.
        pageReq.setBillId(16L);

        List<BillDetailVO> billDetailVOS = paymentOrderService.queryByCustomerId("10002", pageReq);
        System.out.println(JSON.toJSONString(billDetailVOS));
    }

    /**
     * The check methods take no arguments; they are run only to see that they complete without
     * throwing.
     */
    @Test
    public void checkTotalInDayTest(){
         paymentOrderService.checkTotalInDay();
    }

    @Test
    public void checkSuccessOrder(){
        paymentOrderService.checkSuccessOrder(2333339L);
    }

    @Test
    public void checkOrderStatus(){
        paymentOrderService.checkOrderStatus();
    }

    @Test
    public void findByCustomerIdPendingSumAmount(){
        // Adding the repository sum to 0.0 gives a result with scale at least 1, so a sum of 5
        // prints as 5.0. BigDecimal.add throws NullPointerException if the repository returns
        // null.
        BigDecimal amount = new BigDecimal("0.0");
        amount = amount.add(paymentOrderRpt.findByCustomerIdPendingBookSumAmount("123"));
        System.out.println(amount);
    }

    @Test
    public void getDetailPaymentTest(){
        // Window start is midnight 120 days back. Run on day D, it spans D-120 00:00 to D-1
        // 23:59:59.999999999, because LocalTime.MAX fills the end.
        LocalDateTime from = LocalDateTime.now().minusDays(120).toLocalDate().atStartOfDay();
        LocalDateTime endDateTime = LocalDateTime.of(LocalDate.now().minusDays(1), LocalTime.MAX);

        List<PaymentDetailVO> paymentDetailVOS = paymentOrderService.getDetailOfPayment(from, endDateTime);
        System.out.println(JSON.toJSONString(paymentDetailVOS));
    }

    @Test
    public void getSummaryPaymentTest(){
        // Same window shape as the detail test, but starting 200 days back.
        LocalDateTime from = LocalDateTime.now().minusDays(200).toLocalDate().atStartOfDay();
        LocalDateTime endDateTime = LocalDateTime.of(LocalDate.now().minusDays(1), LocalTime.MAX);

        List<PaymentSummaryVO> paymentSummaryVOS = paymentOrderService.getSummaryOfPayment(from, endDateTime);
        System.out.println("%%%%%%%%%%%%");
        // The list is turned into its toString text before serialising, so the output is one
        // quoted JSON string, not a JSON array.
        System.out.println(JSON.toJSONString(paymentSummaryVOS.toString()));
    }

    /**
     * Requires that customer 10004 already has a first consumption order; the test fails if the
     * lookup returns null.
     */
    @Test
    public void firstPaymentTest(){
        PaymentOrder existOrder = paymentOrderService.findCustomerFirstConsumptionOrder("10004");
        Assert.assertNotNull(existOrder);
    }
}
