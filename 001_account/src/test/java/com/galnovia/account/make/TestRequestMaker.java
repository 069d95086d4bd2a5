/*
 * Test helper that builds request objects. main prints one hand-filled manual IDR repayment
 * PaymentResult as fastjson JSON. makeCustomerDTO fills a CustomerDTO with fixed contact data
 * around a given account number and id. The two makePaymentResult builders create successful
 * BNI-channel IDR payments between given accounts. Each PaymentResult gets a fresh IdMaker
 * transaction id and the current time, so repeated calls give distinct transactions.
 */
package com.galnovia.account.make;

import com.alibaba.fastjson.JSON;
import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.utils.IdMaker;
import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;
import com.galnovia.protoss.api.type.CurrencyUnit;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class TestRequestMaker {

    // BNI虚报前缀
    private static final String BNI_VIRTUAL_ACCOUNT_PREFIX = "988";

    /**
     * The customer id, amount and source account are fixed values, so each run prints the same
     * payment except for transaction id and date.
     */
    public static void main(String[] args) {
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setAmount(new BigDecimal("3123848"));
        paymentResult.setCustomerId("11771");
        paymentResult.setTransactionId(IdMaker.getStringId());
        paymentResult.setBusinessType(BusinessType.REPAYMENT);
        paymentResult.setChannelType(ChannelType.MANUAL);
        paymentResult.setCurrencyUnit(CurrencyUnit.IDR);
        paymentResult.setFromAccountNumber("9881079020081601");
        paymentResult.setPlatformName(PlatformName.CREDINEX);
        paymentResult.setStatus(PayStatus.SUCCESS);
        paymentResult.setMessage("于2020-09-10日内部员工扣发工资3117997印尼盾还款，由于运营迟一天告知人工模拟还款金额3123848，时间为2020-09-11日，多计算一天罚息，以后冲账补录数据");
        paymentResult.setTransactionDate(LocalDateTime.now());

        System.out.println(JSON.toJSONString(paymentResult));
    }

    /**
     * Line amount is 5000000 and overdue rate 0.04. Service fee rate and day of month stay unset,
     * which is why the createAccount test sets the service fee rate itself after calling this.
     */
    public static CustomerDTO makeCustomerDTO(String accountNumber, String id) {
        CustomerDTO dto = new CustomerDTO();
        dto.setAccountNumber(accountNumber);
        dto.setCustomerEmail("tester@mail.example");
        dto.setCustomerId(id);
        dto.setCustomerType("NORMAL");
        dto.setCustomerName("tester");
        dto.setCustomerPhone("130000000000000");
        dto.setLineAmount(new BigDecimal("5000000"));
        dto.setOverdueRate(new BigDecimal("0.04"));
        return dto;
    }

    /**
     * Customer id is fixed at "10001" and the message at "test". The amount, business type,
     * company account and both account numbers come from the caller.
     */
    public static PaymentResult makePaymentResult(BigDecimal amount, BusinessType businessType, String companyAccount, String from, String to) {
        PaymentResult result = new PaymentResult();
        result.setAmount(amount);
        result.setAccountNumber(companyAccount);
        result.setCustomerId( "10001");
        result.setTransactionId(IdMaker.getStringId());
        result.setBusinessType(businessType);
        result.setChannelType(ChannelType.BNI);
        result.setCurrencyUnit(CurrencyUnit.IDR);
        result.setFromAccountNumber(from);
        result.setToAccountNumber(to);
        result.setPlatformName(PlatformName.CREDINEX);
        result.setStatus(PayStatus.SUCCESS);
        result.setMessage("test");
        result.setTransactionDate(LocalDateTime.now());

        return result;
    }

    /**
     * Differs from makePaymentResult only in customer id "999999901" and in leaving the message
     * unset.
     */
    public static PaymentResult makePaymentResult2(BigDecimal amount, BusinessType businessType, String companyAccount, String from, String to) {
        PaymentResult result = new PaymentResult();
        result.setAmount(amount);
        result.setAccountNumber(companyAccount);
        result.setCustomerId( "999999901");
        result.setTransactionId(IdMaker.getStringId());
        result.setBusinessType(businessType);
        result.setChannelType(ChannelType.BNI);
        result.setCurrencyUnit(CurrencyUnit.IDR);
        result.setFromAccountNumber(from);
        result.setToAccountNumber(to);
        result.setPlatformName(PlatformName.CREDINEX);
        result.setStatus(PayStatus.SUCCESS);
        result.setTransactionDate(LocalDateTime.now());

        return result;
    }
}
