/*
 * Exercises top-up and bill-payment endpoints over HTTP: product lists for a phone number, the pln
 * and telkom inquiries, payments made against an inquiry id, and the order status query. Each test
 * makes a customer with a 5,000,000 credit line and a payment PIN, takes a TSEL10 inquiry for
 * 10,000 and pays it with that PIN. It then waits for the booking, which runs asynchronously, and
 * checks the order, the open bill and the remaining credit. The @Before seeding gives PHONE's
 * segment an operator so that the product lookups for it resolve.
 */
package com.galnovia.account.job.app;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.domain.ayo.AyoOperatorConfig;
import com.galnovia.account.domain.ayo.AyoOperatorConfigRpt;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.CreditBillRpt;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.domain.order.PaymentOrderRpt;

import java.math.BigDecimal;
import java.util.Objects;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static com.galnovia.account.job.app.KasPayJobTest.assertFails;
import static com.galnovia.account.job.app.KasPayJobTest.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * AyoConnect products, inquiries and payments, the order status, and the monthly Pulsa limit,
 * through AyoConnectCtrl and AccountCtrl against the stand-in's catalogue.
 */
public class AyoPayJobTest extends JobTestSupport {

    /** Segment 0811 is Telkomsel. */
    private static final String PHONE = "081100000001";

    /**
     * Holds the number-segment-to-operator mapping seeded before each test.
     */
    @Autowired
    private AyoOperatorConfigRpt ayoOperatorConfigRpt;

    /**
     * Read to poll orders until their booking finishes.
     */
    @Autowired
    private PaymentOrderRpt paymentOrderRpt;

    @Autowired
    private CreditBillRpt creditBillRpt;

    /**
     * Runs before each test and inserts the row only when the segment is missing. Repeated tests
     * and runs against the same database therefore keep a single mapping for 0811.
     */
    @Before
    public void telkomselSegment() {
        if (Objects.isNull(ayoOperatorConfigRpt.findByNumberSegment("0811"))) {
            AyoOperatorConfig config = new AyoOperatorConfig();
            config.setNumberSegment("0811");
            config.setOperatorName("Telkomsel");
            ayoOperatorConfigRpt.save(config);
        }
    }

    @Test
    public void payThroughAyoConnect() throws Exception {
        String cid = customerWithPin();
        // TSEL25 is above the Pulsa maximum (ayo.max-amount x ayo.rate), so only TSEL10 is offered
        JSONArray pulsa = get("/account/ayoconnect/products/" + PHONE + "/Pulsa", cid).getJSONArray("data");
        assertEquals(1, pulsa.size());
        assertEquals("TSEL10", pulsa.getJSONObject(0).getString("productCode"));
        // Data packages are refused for this number's operator with a fixed message.
        assertFails(get("/account/ayoconnect/products/" + PHONE + "/PaketData", cid), "The supplier of this number has not opened Paket data.");
        assertEquals("PLNPOST", get("/account/ayoconnect/products/pln", cid).getJSONArray("data").getJSONObject(0).getString("productCode"));
        assertEquals("TLIH", get("/account/ayoconnect/products/telkom", cid).getJSONArray("data").getJSONObject(0).getString("productCode"));
        // The PLNPOST inquiry fills in a pay date rather than the "---" placeholder.
        assertNotEquals("---", get("/account/ayoconnect/pln/PLNPOST/5000001", cid).getJSONArray("data").getJSONObject(0).getString("payDate"));
        assertEquals("TLIH", get("/account/ayoconnect/telkom/0215551234", cid).getJSONArray("data").getJSONObject(0).getString("productCode"));

        // Paying 10,000 out of the 5,000,000 line leaves 4,990,000 of available credit once
        // booked.
        JSONObject paid = post("/account/ayoconnect/payment", cid, payDto(inquire(cid), "10000")).getJSONObject("data");
        assertEquals("SUCCESS", paid.getString("status"));
        assertBooked(cid, paid.getLong("orderId"), "4990000");
    }

    @Test
    public void pendingOrderIsSettledByStatusQuery() throws Exception {
        String cid = customerWithPin();
        Long inquiryId = inquire(cid);
        JSONObject paid;
        // With transfers held the payment can not finish at once, so the answer is PENDING. The
        // finally releases the hold even if the post throws, so later requests are not held.
        holdTransfers(true);
        try {
            paid = post("/account/ayoconnect/payment", cid, payDto(inquiryId, "10000")).getJSONObject("data");
        } finally {
            holdTransfers(false);
        }
        assertEquals("PENDING", paid.getString("status"));
        Long orderId = paid.getLong("orderId");
        // Another customer can not read the order.
        assertFails(get("/account/pay/order/" + orderId, newCustomerId()), "illegal request");
        // The owner's query reports SUCCESS once transfers are released, and the order is then
        // booked like a direct payment.
        assertEquals("SUCCESS", get("/account/pay/order/" + orderId, cid).getJSONObject("data").getString("status"));
        assertBooked(cid, orderId, "4990000");
    }

    @Test
    public void paidInquiryAndMonthlyPulsaLimit() throws Exception {
        String cid = customerWithPin();
        Long inquiryId = inquire(cid);
        JSONObject paid = post("/account/ayoconnect/payment", cid, payDto(inquiryId, "10000")).getJSONObject("data");
        // The next payment needs the account lock that the booking holds, so the test waits for
        // the booking first.
        awaitBooked(paid.getLong("orderId"));
        // An inquiry that has been paid can not be paid a second time.
        assertFails(post("/account/ayoconnect/payment", cid, payDto(inquiryId, "10000")), "Payment is on success");
        // 10000 this month + 10001 is above the 20000 maximum
        assertFails(post("/account/ayoconnect/payment", cid, payDto(inquire(cid), "10001")),
                "nominal saldo yang bisa kamu isi bulan ini sudah mencapai batas maksimal");
        // PLN payments are not held to the monthly limit
        Long plnInquiry = get("/account/ayoconnect/pln/PLNPOST/5000002", cid).getJSONArray("data").getJSONObject(0).getLong("inquiryId");
        // At 150,000 this payment would be far over the 20,000 monthly maximum if it counted
        // toward it.
        assertEquals("SUCCESS", post("/account/ayoconnect/pln/payment", cid, payDto(plnInquiry, "150000"))
                .getJSONObject("data").getString("status"));
    }

    /**
     * Opens a 5,000,000 line and sets the PIN to "pin", the same value payDto sends as hashPwd.
     */
    private String customerWithPin() throws Exception {
        String cid = newCustomerId();
        openAccount(cid, "5000000");
        assertTrue(post("/account/password", cid, pin("pin")).getBoolean("success"));
        return cid;
    }

    /**
     * Every payment here is for TSEL10, whose inquiry is checked to cost 10,000; the inquiry id it
     * returns is what a payment names.
     */
    private Long inquire(String cid) throws Exception {
        JSONObject inquiry = get("/account/ayoconnect/inquiry/TSEL10/" + PHONE, cid).getJSONObject("data");
        assertEquals(0, new BigDecimal("10000").compareTo(inquiry.getBigDecimal("amount")));
        return inquiry.getLong("inquiryId");
    }

    /**
     * The amount is passed separately from the inquiry, so a test can send one that differs from
     * the product price, as the limit test does with 10,001.
     */
    private static RequestPayDTO payDto(Long inquiryId, String amount) {
        RequestPayDTO dto = new RequestPayDTO();
        dto.setInquiryId(inquiryId);
        dto.setAmount(new BigDecimal(amount));
        dto.setHashPwd("pin");
        dto.setMobileNumber(PHONE);
        return dto;
    }

    /**
     * Waits for the asynchronous booking: the order is FINISH on the customer's open bill, which
     * holds its amount as principal, and the available credit is as given.
     */
    private void assertBooked(String cid, Long orderId, String availableCredit) throws Exception {
        PaymentOrder order = awaitBooked(orderId);
        CreditBill bill = creditBillRpt.findCustomerOpenBill(cid);
        assertEquals(bill.getId(), order.getBillId());
        // The new customer has no other booking, so the bill's principal is exactly this order's
        // amount.
        assertEquals(0, order.getAmount().compareTo(bill.getCreditedAmount()));
        // creditAmount holds the available credit, the line minus what is booked.
        assertEquals(0, new BigDecimal(availableCredit).compareTo(creditBalanceRpt.findByCustomerId(cid).getCreditAmount()));
    }

    /**
     * The booking holds the customer's account lock, which a next payment needs too. Polls for up
     * to 60 seconds: the booking waits its turn on the common pool.
     */
    private PaymentOrder awaitBooked(Long orderId) throws Exception {
        // An order that is missing or not yet FINISH maps to null, so only a finished order counts
        // as found.
        return awaitValue(() -> paymentOrderRpt.findById(orderId)
                .filter(order -> order.getStatus() == PaymentOrder.ExecuteStatus.FINISH).orElse(null));
    }

}
