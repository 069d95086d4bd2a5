/*
 * Checks the daily transaction report in two ways. The first test sends the report mail and reads
 * it back over IMAP; the second calls the payment summary query directly. Both tests open an
 * account, book one consumption, and then shift that customer's payment orders back one day in
 * SQL, so the orders fall inside yesterday's window. The mail check scans the first configured
 * recipient's inbox from newest to oldest. It looks only at messages with the configured consume
 * subject, and searches the attachment named after the configured detail file for the customer id.
 */
package com.galnovia.account.job.events;

import static org.junit.Assert.assertTrue;

import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.vo.PaymentSummaryVO;
import com.galnovia.account.config.EmailConfig;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.email.EmailService;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.StreamUtils;

/**
 * The daily transaction report, read back from GreenMail over IMAP.
 */
public class DailyTransactionEmailTest extends JobTestSupport {

    /**
     * Port on spring.mail.host where the inbox is read; the store connects here with the first
     * configured recipient as user.
     */
    private static final int IMAP_PORT = 3143;

    @Value("${spring.mail.host}")
    private String mailHost;

    @Autowired
    private BookService bookService;

    @Autowired
    private EmailService emailService;

    @Autowired
    private EmailConfig emailConfig;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private PaymentOrderService paymentOrderService;

    /**
     * A consumption made yesterday is listed in the detail attachment of the report mail.
     */
    @Test
    public void dailyReportListsYesterdaysConsumption() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        bookService.consumptionMock(new BigDecimal("30000"), customerId);
        // Without this backdating the order's create_time would be today, and the consumption
        // would not be a consumption made yesterday.
        jdbc.update("update t_payment_order set create_time = create_time - interval '1 day' where customer_id = ?", customerId);

        emailService.sendTransEmailDaily();

        assertTrue("no report mail lists customer " + customerId, reportDetailMentions(customerId));
    }

    /**
     * The summary counts a customer listed in the old-user table as old.
     */
    @Test
    public void summaryCountsListedCustomersAsOld() {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        // Listing the customer's numeric id in t_old_user_id is what should make the summary class
        // this customer as "old".
        jdbc.update("insert into t_old_user_id(user_id) values (?)", Long.valueOf(customerId));
        bookService.consumptionMock(new BigDecimal("31234"), customerId);
        jdbc.update("update t_payment_order set create_time = create_time - interval '1 day' where customer_id = ?", customerId);
        // The window runs from yesterday's start of day to LocalTime.MAX, i.e. 23:59:59.999999999,
        // so the whole of yesterday is covered.
        LocalDate yesterday = LocalDate.now().minusDays(1);

        List<PaymentSummaryVO> summary = paymentOrderService.getSummaryOfPayment(yesterday.atStartOfDay(), LocalDateTime.of(yesterday, LocalTime.MAX));

        // The unusual amount 31234 and a people count of 1 tie the matching row to this customer's
        // single consumption; the amount is compared with compareTo, so scale does not matter.
        assertTrue(summary.stream().anyMatch(row -> "old".equals(row.getCustomerType()) && row.getPeopleCount() == 1
                && new BigDecimal("31234").compareTo(row.getAmount()) == 0));
    }

    /**
     * Whether the detail attachment of a report mail in the first recipient's inbox holds the text.
     */
    private boolean reportDetailMentions(String text) throws Exception {
        // The session gets empty Properties; host, port and user are passed to connect instead.
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect(mailHost, IMAP_PORT, emailConfig.getTo()[0], "any");
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            Message[] messages = inbox.getMessages();
            // Walks from the last message to the first, so the most recent report is tried first,
            // and returns on the first match.
            for (int i = messages.length - 1; i >= 0; i--) {
                // equals is called on the configured subject, so a message with no subject is
                // simply skipped.
                if (!emailConfig.getConsume().getSubject().equals(messages[i].getSubject())) {
                    continue;
                }
                // The cast expects a multipart message; a body that is not multipart would throw
                // ClassCastException.
                Multipart parts = (Multipart) messages[i].getContent();
                for (int p = 0; p < parts.getCount(); p++) {
                    BodyPart part = parts.getBodyPart(p);
                    // A part without a file name fails the equals check. Because of &&, only the
                    // named detail part is read, as UTF-8 text.
                    if (emailConfig.getConsume().getDetailFileName().equals(part.getFileName())
                            && StreamUtils.copyToString(part.getInputStream(), StandardCharsets.UTF_8).contains(text)) {
                        return true;
                    }
                }
            }
            // Reached when no report message holds the text, including when the inbox is empty.
            return false;
        } finally {
            // Closed in finally, so the store is released on a match, on no match, and on any
            // exception.
            store.close();
        }
    }
}
