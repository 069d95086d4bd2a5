package com.galnovia.account.job.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.common.enums.InfoEvent;
import com.galnovia.account.domain.account.user.repository.CreditBalanceAdjustTokenRpt;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.CreditBillRpt;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.make.TestRequestMaker;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.liquidate.LiquidationContext;
import com.galnovia.account.utils.EventPublisher;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.PayType;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Payment results from the SQS queue, the follow-up of a repayment (with the risk-control tasks
 * it leads to) and SMS through SNS, read back from the database and the stand-in's SNS record.
 */
public class PaymentEventsTest extends JobTestSupport {

    /**
     * A single client serves all tests, since java.net.http.HttpClient is reusable across
     * requests.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    @Value("${aws.sqs.aws-url}")
    private String queueUrl;

    @Autowired
    private BookService bookService;

    @Autowired
    private CreditBillRpt creditBillRpt;

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private CreditBalanceService creditBalanceService;

    @Autowired
    private CreditBalanceAdjustTokenRpt tokenRpt;

    /**
     * A REPAYMENT result notified through the queue pays off the customer's out bill and gives
     * the credit back. Any test context consuming the queue books it into the same database.
     */
    @Test
    public void repaymentFromTheQueueIsLiquidatedOntoTheBill() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        bookService.consumptionMock(new BigDecimal("100000"), customerId);
        CreditBill bill = creditBillRpt.findCustomerOpenBill(customerId);
        // Marks the bill OUT directly, so the repayment has an out bill to be liquidated onto.
        bill.setStatus(BillStatus.OUT);
        creditBillRpt.save(bill);

        // Pays the bill's whole unpaid amount, so the bill ends PAIDOFF.
        sendPayNotify(repayment(customerId, bill.getTotalUnPayAmount()));

        // The queue is consumed asynchronously, so this polls until the bill reads as paid off.
        CreditBill paid = awaitValue(() -> creditBillRpt.findById(bill.getId()).filter(CreditBill::isPaidOff).orElse(null));
        assertEquals(0, new BigDecimal("100000").compareTo(paid.getCreditedAmountPaid()));
        // Repaying the 100000 consumption brings the credit back to the opening 1000000.
        assertEquals(0, new BigDecimal("1000000").compareTo(creditBalanceRpt.findByCustomerId(customerId).getCreditAmount()));
    }

    /**
     * With the BILL_PAIDOFF and QUERY_ACCOUNT_OVERVIEW risk-control tasks: the repayment event sends
     * BILL_PART_PAID, and for its paid-off bill BILL_PAID_OFF after submitting the paid-off task
     * (its token); from then on an overview query submits a task too, which it does not before.
     */
    @Test
    public void repaymentEventSendsSmsAndSubmitsRiskControlTasks() throws Exception {
        String customerId = newCustomerId();
        Long customer = Long.valueOf(customerId);
        openAccount(customerId, "1000000");
        CreditBill bill = creditBillRpt.findCustomerOpenBill(customerId);
        // The bill is saved as PAIDOFF and placed in the context, so the event handler sees a
        // paid-off bill without a real liquidation.
        bill.setStatus(BillStatus.PAIDOFF);
        // queryOrCreate stores the order, giving it the id that the SMS reports as orderID.
        PaymentOrder order = paymentOrderService.queryOrCreate(repayment(customerId, new BigDecimal("50000")));
        LiquidationContext context = new LiquidationContext(order);
        context.setCreditBills(Collections.singletonList(creditBillRpt.save(bill)));
        // The overview token's event id is today's date in ISO form, for example 2024-01-31.
        String today = LocalDate.now().toString();

        // Before any paid-off task exists, the overview query submits nothing, which the missing
        // token shows.
        creditBalanceService.submitTaskOnCustomerQueryAccountOverview(customer);
        assertFalse(tokenRpt.findFirstByCustomerIdAndEventTypeAndEventIdOrderByIdDesc(customer,
                CreditBalanceAdjustEventType.QUERY_ACCOUNT_OVERVIEW, today).isPresent());

        EventPublisher.publish(new InnerEvent(InnerEventName.CREDINEX_REPAYMENT, context));
        JSONObject partPaid = awaitSms(customerId, "BILL_PART_PAID", null);
        assertEquals(order.getId(), partPaid.getLong("orderID"));
        assertEquals(50000, partPaid.getJSONObject("data").getJSONObject("parameter").getIntValue("AMOUNT_REPAYMENT"));
        awaitSms(customerId, "BILL_PAID_OFF", null);
        assertTrue(tokenRpt.findFirstByCustomerIdAndEventTypeAndEventIdOrderByIdDesc(customer,
                CreditBalanceAdjustEventType.BILL_PAIDOFF, bill.getId().toString()).isPresent());

        // Published after the BILL_PAIDOFF token exists, so this overview query now submits a
        // task; the wait polls until its token appears.
        EventPublisher.publish(new InnerEvent(InnerEventName.QUERY_ACCOUNT_OVERVIEW, customerId));
        awaitValue(() -> tokenRpt.findFirstByCustomerIdAndEventTypeAndEventIdOrderByIdDesc(customer,
                CreditBalanceAdjustEventType.QUERY_ACCOUNT_OVERVIEW, today).orElse(null));
    }

    /**
     * A booked consumption sends the CONSUMPTION SMS with its amount and the bill's repayment day;
     * The customer's first consumption is reported to AF as N_transaction.
     */
    @Test
    public void consumptionSendsSmsAndReportsToAf() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        bookService.consumptionMock(new BigDecimal("25000"), customerId);

        // Waits for the CONSUMPTION SMS that carries AMOUNT_CONSUMPTION, the parameter that the
        // checks below read.
        JSONObject parameter = awaitSms(customerId, "CONSUMPTION", "AMOUNT_CONSUMPTION").getJSONObject("data").getJSONObject("parameter");
        assertEquals(25000, parameter.getIntValue("AMOUNT_CONSUMPTION"));
        assertEquals(creditBillRpt.findCustomerOpenBill(customerId).getRepaymentDate().getDayOfMonth(),
                parameter.getIntValue("REPAYMENT_DATE"));
        // Returns null until the AF record lists "customerId:N_transaction", so awaitValue keeps
        // polling.
        awaitValue(() -> standIn("/stand-in/af/reports").contains("\"" + customerId + ":N_transaction\"") ? true : null);
    }

    /**
     * AF history: a first bill paid a day after its repayment date, ten days ago, is reported as
     * paid off, and not as overdue for over seven days.
     */
    @Test
    public void afHistoryMeasuresAPaidBillUpToItsFinishTime() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        CreditBill bill = creditBillRpt.findCustomerOpenBill(customerId);
        bill.setCreditedAmount(new BigDecimal("50000"));
        bill.setStatus(BillStatus.PAIDOFF);
        bill.setLastStatus(BillStatus.OVERDUE);
        // Due ten days ago and finished nine days ago, the bill was one day late. That is under
        // the seven days of NEW_overdue_t7, so it is reported only as NEW_paidoff.
        bill.setRepaymentDate(LocalDate.now().minusDays(10));
        bill.setFinishTime(LocalDateTime.now().minusDays(9));
        creditBillRpt.save(bill);

        assertTrue(get("/credinex/account/admin/report/af/history/data", null).getBooleanValue("success"));

        String reports = standIn("/stand-in/af/reports");
        assertTrue(reports.contains("\"" + customerId + ":NEW_paidoff\""));
        assertFalse(reports.contains("\"" + customerId + ":NEW_overdue_t7\""));
    }

    private static PaymentResult repayment(String customerId, BigDecimal amount) {
        PaymentResult result = TestRequestMaker.makePaymentResult(amount, BusinessType.REPAYMENT, "company", "va", "company");
        result.setCustomerId(customerId);
        result.setPayType(PayType.FULL);
        return result;
    }

    /**
     * Sends the result as protoss notifies it: a CREDINEX_PAY_NOTIFY event, URL-encoded into the
     * Message of an SNS envelope, sent with the queue's SendMessage action.
     */
    private void sendPayNotify(PaymentResult result) throws Exception {
        JSONObject event = new JSONObject();
        event.put("eventID", UUID.randomUUID().toString());
        event.put("eventName", InfoEvent.CREDINEX_PAY_NOTIFY.name());
        event.put("eventType", "NOTIFY");
        event.put("data", Collections.singletonMap("paymentResult", result));
        JSONObject envelope = new JSONObject();
        envelope.put("Type", "Notification");
        envelope.put("MessageId", UUID.randomUUID().toString());
        // The event is URL-encoded into the envelope's Message, and the envelope is URL-encoded
        // again as the form's MessageBody, so the event text is encoded twice.
        envelope.put("Message", URLEncoder.encode(event.toJSONString(), "UTF-8"));
        HttpRequest request = HttpRequest.newBuilder(URI.create(queueUrl))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("Action=SendMessage&MessageBody="
                        + URLEncoder.encode(envelope.toJSONString(), "UTF-8")))
                .build();
        // Only the send is checked here; the booking happens later and is awaited by the caller.
        assertEquals(200, HTTP.send(request, HttpResponse.BodyHandlers.ofString()).statusCode());
    }

}
