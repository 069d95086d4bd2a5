/*
 * Exercises the QR pay endpoint and its PIN through HTTP, checking each refusal by the start of
 * its message. The pre-check test fixes one cause per step so that the next refusal can show.
 * Config beans changed by a test are put back in a finally block. The static pin and assertFails
 * helpers are shared with the other app test classes.
 */
package com.galnovia.account.job.app;

import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.api.request.PayPwdReq;
import com.galnovia.account.config.OrderConfig;
import com.galnovia.account.config.PayRuleConfig;
import com.galnovia.account.domain.order.PaymentOrderRpt;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.protoss.api.response.PayStatus;
import com.yinsan.common.utils.exception.BusinessException;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * QR verify, paying a merchant, the payment PIN and the pay pre-checks, through AccountCtrl.
 * KAS QRIS payment is switched off in the code (KasCodeSpecification.parse answers "Pemeliharaan
 * sistem..."), so verify and a pay that passes every pre-check end at that notice.
 */
public class KasPayJobTest extends JobTestSupport {

    /** Static code of AccountServiceTest's payTest, merchant "Infak.ID". */
    static final String STATIC_CODE = "00020101021126690017COM.TELKOMSEL.WWW011893600911000160100102151905150116010010303UMI27610014COM.GO-JEK.WWW01189360091434451371680210G4451371680303UMI51440014ID.CO.QRIS.WWW0215ID10190000014030303UMI5204866153033605802ID5908Infak.ID6012Kota Bandung61054027562070703A016304692E";

    /** Dynamic code of KasCodeSpecificationTest, merchant "HEY CAFE", amount 10000. */
    static final String DYNAMIC_CODE = "00020101021226650013ID.KASPRO.WWW01189360012380081119100215MID0000000009540303UMI5204152053033605405100005802ID5908HEY CAFE6017KABUPATEN NUNUKAN6105123456236012583733257312616176830639280703A01630419A2";

    /** Dynamic code of AccountServiceTest's qrVerifyDynamic, merchant "PT Hotel Murah Travelindo" (black-listed). */
    static final String BLACK_LISTED_CODE = "00020101021226580014COM.GO-JEK.WWW01189360091430000983090207M0983090303UMI51440014ID.CO.QRIS.WWW0215ID20200277849620303UMI5204630053033605802ID5925PT Hotel Murah Travelindo6015JAKARTA SELATAN61051287054101008056.006239502801202112030538549FGdgh1IbxID0703A0163042A74";

    /**
     * Prefix of the maintenance notice; assertFails compares by startsWith, so the prefix is
     * enough.
     */
    static final String MAINTENANCE = "Pemeliharaan sistem";

    /**
     * Used to freeze an account so that the frozen-account check can be reached.
     */
    @Autowired
    private CreditBalanceService creditBalanceService;

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private PaymentOrderRpt paymentOrderRpt;

    /**
     * The daily count limit is changed in one test and restored afterwards.
     */
    @Autowired
    private OrderConfig orderConfig;

    /**
     * Gives the number of wrong PIN tries allowed before the PIN locks.
     */
    @Autowired
    private PayRuleConfig payRuleConfig;

    @Test
    public void verifyQrCodeAnswersMaintenance() throws Exception {
        // Both verify versions end at the same notice; no customer is sent, as the call passes
        // null.
        for (String path : new String[]{"/account/qr/verify", "/account/qr/verifyV2"}) {
            assertFails(call(MockMvcRequestBuilders.get(path).param("paymentCode", STATIC_CODE), null), MAINTENANCE);
        }
    }

    @Test
    public void payPassesPreChecksAndStopsAtMaintenance() throws Exception {
        String cid = newCustomerId();
        openAccount(cid, "5000000");
        setPin(cid, "pin");
        // The pay passes every pre-check for this account and only then meets the notice, so the
        // 5,000,000 credit is untouched.
        assertFails(pay(cid, STATIC_CODE, "30000", "pin"), MAINTENANCE);
        assertEquals(0, new BigDecimal("5000000").compareTo(creditBalanceRpt.findByCustomerId(cid).getCreditAmount()));
        // the refused payment leaves no PENDING order holding the credit
        assertNull(paymentOrderRpt.findByCustomerIdPendingBookSumAmount(cid));
    }

    @Test
    public void paymentPin() throws Exception {
        String cid = newCustomerId();
        // No account is needed to query or set a PIN; a new customer has none.
        assertFalse(get("/account/password", cid).getBoolean("data"));
        setPin(cid, "a");
        assertTrue(get("/account/password", cid).getBoolean("data"));
        // A second set is refused while a PIN exists.
        assertFails(post("/account/password", cid, pin("b")), "pay password has been set");
        // The admin delete clears the PIN, after which it can be set again.
        assertTrue(call(MockMvcRequestBuilders.delete("/credinex/account/admin/account/pay/password").param("customerId", cid), null)
                .getBoolean("success"));
        assertFalse(get("/account/password", cid).getBoolean("data"));
        setPin(cid, "b");
    }

    @Test
    public void payPreChecks() throws Exception {
        String cid = newCustomerId();
        // Each step removes one cause so the next check can show; with no account there is no
        // credit to pay from.
        assertFails(pay(cid, STATIC_CODE, "30000", "pin"), "Anda yang tersisa tidak cukup");
        openAccount(cid, "100000");
        assertFails(pay(cid, STATIC_CODE, "30000", "pin"), "please set pay password");
        setPin(cid, "pin");
        assertFails(pay(cid, BLACK_LISTED_CODE, "1008056", "pin"), "Don't supported this merchant");
        // The dynamic code carries its own amount of 10,000, so a pay of 20,000 is refused.
        assertFails(pay(cid, DYNAMIC_CODE, "20000", "pin"), "amount is illegal");
        // 100,001 is one over the 100,000 line just opened.
        assertFails(pay(cid, STATIC_CODE, "100001", "pin"), "Sorry, your balance is insufficient.");
        creditBalanceService.freeze(cid, "test");
        assertFails(pay(cid, STATIC_CODE, "30000", "pin"), "account is freeze");
    }

    @Test
    public void wrongPinLocksThePin() throws Exception {
        String cid = newCustomerId();
        openAccount(cid, "5000000");
        setPin(cid, "pin");
        int max = payRuleConfig.getMaxAuthErrorTime();
        // If max were 5, tries 1 to 4 would report 4, 3, 2 and 1 left. The fifth wrong try ends
        // the count, and after it even the right PIN is refused.
        for (int i = 1; i < max; i++) {
            assertFails(pay(cid, STATIC_CODE, "30000", "bad"), "pay password is wrong, " + (max - i) + " times left");
        }
        assertFails(pay(cid, STATIC_CODE, "30000", "bad"), "pay password is wrong");
        assertFails(pay(cid, STATIC_CODE, "30000", "pin"), "auth fail too many times");
    }

    @Test
    public void dailyOrderCountAboveLimitIsRefused() {
        // Kept so the finally can restore the shared config for other tests.
        Integer limit = orderConfig.getLimitCount();
        LocalDate today = LocalDate.now();
        int count = paymentOrderRpt.countByPayStatusAndCreateTimeBetween(PayStatus.SUCCESS, today.atStartOfDay(),
                today.plusDays(1).atStartOfDay());
        // Setting the limit one below today's count of successful orders puts the count over it
        // whatever orders other tests made; for example, 7 orders against a limit of 6.
        orderConfig.setLimitCount(count - 1);
        try {
            paymentOrderService.checkTotalInDay();
            fail("the count above the limit passed");
        } catch (BusinessException e) {
            // The message is matched by its start only.
            assertTrue(e.getMessage().startsWith("Pembayaran Anda hari ini telah melewati batas"));
        } finally {
            orderConfig.setLimitCount(limit);
        }
    }

    /**
     * Posts a pay with the given code, amount and PIN hash as the given customer.
     */
    private JSONObject pay(String cid, String code, String amount, String pin) throws Exception {
        RequestPayDTO dto = new RequestPayDTO();
        dto.setPaymentCode(code);
        dto.setAmount(new BigDecimal(amount));
        dto.setHashPwd(pin);
        return post("/account/pay", cid, dto);
    }

    /**
     * Static and package-visible so other app tests can import it; the hash is sent as given, with
     * no hashing here.
     */
    static PayPwdReq pin(String hash) {
        PayPwdReq req = new PayPwdReq();
        req.setHashPwd(hash);
        return req;
    }

    /**
     * Sets the payment PIN through POST /account/password.
     */
    void setPin(String cid, String hash) throws Exception {
        assertTrue(post("/account/password", cid, pin(hash)).getBoolean("success"));
    }

    /**
     * The first assertion prints the whole response when the call unexpectedly succeeds. Matching
     * only the start of the message lets refusals with a varying tail, such as the repayment-day
     * cool-down, still match.
     */
    static void assertFails(JSONObject response, String messageStart) {
        assertFalse(response.toJSONString(), response.getBooleanValue("success"));
        assertTrue(response.getString("message"), response.getString("message").startsWith(messageStart));
    }
}
