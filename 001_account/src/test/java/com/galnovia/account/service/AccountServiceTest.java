/*
 * Integration tests that start the full AccountApplication Spring context and call AccountService,
 * BookService and the PaymentMerchant repository directly. Most tests print the result as fastjson
 * JSON rather than asserting on it. A test passes unless the call throws, and its output depends
 * on the data the context connects to, for example customer "10002". Tests that change balance or
 * status first put an admin id into LocalCache.
 */
package com.galnovia.account.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.galnovia.account.AccountApplication;
import com.galnovia.account.api.dto.AccountStatusDTO;
import com.galnovia.account.api.dto.BalanceAmountDTO;
import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.api.type.PayBankCode;
import com.galnovia.account.api.type.UserCreditVO;
import com.galnovia.account.api.vo.OverviewVO;
import com.galnovia.account.api.vo.RepaymentDayVO;
import com.galnovia.account.common.cache.LocalCache;
import com.galnovia.account.common.enums.Block;
import com.galnovia.account.domain.order.PaymentMerchant;
import com.galnovia.account.domain.order.PaymentMerchantRpt;
import com.galnovia.account.make.TestRequestMaker;
import com.galnovia.account.service.balance.AccountService;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.utils.KasCodeSpecification;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = AccountApplication.class)
public class AccountServiceTest {
    private static final Logger log = LoggerFactory.getLogger(AccountServiceTest.class);

    @Autowired
    private AccountService accountService;

    @Autowired
    private BookService bookService;

    @Autowired
    PaymentMerchantRpt paymentMerchantRpt;

    /**
     * Account "22888111441111189" for customer "1000228". Running it again uses the same ids, so
     * the result depends on whether that account already exists.
     */
    @Test
    public void createAccount() {
        CustomerDTO customerDTO = TestRequestMaker.makeCustomerDTO("22888111441111189","1000228");
        customerDTO.setServiceFeeRate(new BigDecimal("0.06"));
        accountService.createAccount(customerDTO);
    }
    /**
     * Requests a 30000 payment for customer "100014" against a fixed QR payment code. The
     * six-second sleep keeps the test running after requestPay returns, so work started on other
     * threads has time to proceed before the context shuts down.
     */
    @Test
    public void payTest() {
        RequestPayDTO requestPayDTO = new RequestPayDTO();
        requestPayDTO.setUniqueId("15");
        requestPayDTO.setAmount(BigDecimal.valueOf(30000));
        requestPayDTO.setPaymentCode("00020101021126690017COM.TELKOMSEL.WWW011893600911000160100102151905150116010010303UMI27610014COM.GO-JEK.WWW01189360091434451371680210G4451371680303UMI51440014ID.CO.QRIS.WWW0215ID10190000014030303UMI5204866153033605802ID5908Infak.ID6012Kota Bandung61054027562070703A016304692E");
        PayResult payResult = accountService.requestPay("100014", requestPayDTO);
        System.out.println(JSON.toJSONString(payResult));
        try {
            Thread.sleep(6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Test
    public void queryOverviewDTO() {

        OverviewVO overviewVO = accountService.queryOverviewDTO("10002");
        System.out.println(JSON.toJSONString(overviewVO));
    }

    @Test
    public void queryUserCreditVOByCustomerId() {

        UserCreditVO userCreditVO = accountService.queryUserCreditVOByCustomerId("10002");
        System.out.println(JSON.toJSONString(userCreditVO));
    }

    @Test
    public void queryRepaymentDayByCustomerId() {

        RepaymentDayVO repaymentDayVO = accountService.queryRepaymentDayByCustomerId("10002");
        System.out.println(JSON.toJSONString(repaymentDayVO));
    }

    @Test
    public void currentBillRepaymentDay() {

        RepaymentDayVO repaymentDayVO = accountService.currentBillRepaymentDay("10002");
        System.out.println(JSON.toJSONString(repaymentDayVO));
    }

    /**
     * LocalCache.setAdminId runs before modifyBalance so that the call sees an operator id.
     * modifyStatus does the same.
     */
    @Test
    public void modifyBalance() {

        LocalCache.setAdminId("test0001");

        BalanceAmountDTO balanceAmountDTO = new BalanceAmountDTO();
        balanceAmountDTO.setCustomerId("10002");
        balanceAmountDTO.setPhone("13000000001");
        balanceAmountDTO.setAmount(BigDecimal.valueOf(10000000));

        accountService.modifyBalance(balanceAmountDTO);
    }

    @Test
    public void modifyStatus() {

        LocalCache.setAdminId("test0001");

        // The status is passed as the enum's name() string, here "FREEZE", not as the enum value.
        AccountStatusDTO accountStatusDTO = new AccountStatusDTO();
        accountStatusDTO.setCustomerId("10003");
        accountStatusDTO.setStatus(AccountStatus.FREEZE.name());

        accountService.modifyStatus(accountStatusDTO);
    }

    /**
     * Parses a fixed QR payment string into a map keyed by Block ids, then prints the
     * point-of-initiation and transaction-amount entries and the whole map.
     */
    @Test
    public void qrVerifyDynamic() {
        Map<String, String> map =
                KasCodeSpecification.parse("00020101021226580014COM.GO-JEK.WWW01189360091430000983090207M0983090303UMI51440014ID.CO.QRIS.WWW0215ID20200277849620303UMI5204630053033605802ID5925PT Hotel Murah Travelindo6015JAKARTA SELATAN61051287054101008056.006239502801202112030538549FGdgh1IbxID0703A0163042A74");
        System.out.println(map.get(Block.POINT_INITIATION_METHOD.getId()));
        System.out.println(map.get(Block.TRANSACTION_AMOUNT.getId()));
        System.out.println(JSON.toJSONString(map));
    }

    @Test
    public void repaymentBanks() {
        PayBankCode[] payBankCodes = PayBankCode.values();
        System.out.println(JSON.toJSONString(payBankCodes));
    }

    /**
     * For every stored PaymentMerchant, parses its payment code and prints one UPDATE statement
     * for t_payment_merchant keyed by its id. Nothing is written to the database. A block missing
     * from the code prints as 'null', because string concatenation renders a null value as "null".
     */
    @Test
    public void updatemcc() {
        List<PaymentMerchant> payment=paymentMerchantRpt.findAll();
        payment.forEach(p->{
            Map<String, String> map =KasCodeSpecification.parse(p.getPaymentCode());
            String mccCode = map.get(Block.MCC.getId());
            String merchantId = map.get(Block.MERCHANT_ID.getId());
            String merchantName = map.get(Block.MERCHANT_NAME.getId());
            String currency = map.get(Block.CURRENCY.getId());
            String merchantCity = map.get(Block.CITY.getId());
            String countryCode = map.get(Block.COUNTRY.getId());
            String postalCode = map.get(Block.POSTAL_CODE.getId());
            String mastercard = map.get(Block.MASTERCARD.getId());
            String visa= map.get(Block.VISA.getId());
            System.out.println("update t_payment_merchant set " +
                    " mcc_code='"+mccCode+"' " +
                    ",merchant_id='"+merchantId+"' " +
                    ",merchant_name='"+merchantName+"' " +
                    ",currency='"+currency+"' " +
                    ",merchant_city='"+merchantCity+"' " +
                    ",country_code='"+countryCode+"' " +
                    ",postal_code='"+postalCode+"' " +
                    ",mastercard='"+mastercard+"' " +
                    ",visa='"+visa+"' " +
                    "where id="+p.getId()+";");
        });

    }

    /**
     * Sends seven candidate customer ids and prints the ones the service returns as not having
     * traded.
     */
    @Test
    public void queryCreditButNonTransactionUser() {
        List<String> allCreditUserIds = Lists.newArrayList("100014","10002","232","90932","10003","10004","09932");

        List<String> nonMakeTransactionUserIds = accountService.queryNotTradedUserIds(allCreditUserIds);
        nonMakeTransactionUserIds.forEach(System.out::println);
    }

    /**
     * Unlike createAccount, this builds the CustomerDTO by hand and also sets dayOfMonth to 16.
     * Fee and overdue rates are both 0.32.
     */
    @Test
    public void openAccountTest(){
        CustomerDTO customerDTO = new CustomerDTO();
        customerDTO.setCustomerId("8888");
        customerDTO.setAccountNumber("0909");
        customerDTO.setLineAmount(BigDecimal.valueOf(1000d));
        customerDTO.setServiceFeeRate(BigDecimal.valueOf(0.32d));
        customerDTO.setOverdueRate(BigDecimal.valueOf(0.32d));
        customerDTO.setCustomerType("Test");
        customerDTO.setCustomerName("tester");
        customerDTO.setCustomerEmail("tester@mail.example");
        customerDTO.setCustomerPhone("17600000000");
        customerDTO.setDayOfMonth(16);
        accountService.createAccount(customerDTO);
    }
}
