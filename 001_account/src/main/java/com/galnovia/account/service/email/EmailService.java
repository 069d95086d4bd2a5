/*
 * Builds and mails the daily consumption report. sendTransEmailDaily does all of its work inside
 * redisService.distributedTaskOnce. It computes a date window from the consume settings and loads
 * the detail and summary rows for that window from PaymentOrderService. It turns each row into a
 * StringBuilder and wraps both lists in AttachmentWithFile. It then sends one multipart UTF-8
 * message whose two attachments come from toResource. Errors while building or sending are logged
 * and not rethrown, so callers never see them.
 */
package com.galnovia.account.service.email;

import com.galnovia.account.api.vo.PaymentDetailVO;
import com.galnovia.account.api.vo.PaymentSummaryVO;
import com.galnovia.account.config.EmailConfig;
import com.galnovia.account.domain.email.AttachmentWithFile;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.utils.RedisKey;
import com.galnovia.common.redisson.RedisService;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.stream.Collectors;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;

/**
 * Sends the daily consumption report: the payment detail and summary as CSV attachments.
 */
@Service
public class EmailService {

    private static final Logger log = LoggerFactory.getLogger(EmailService.class);

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private EmailConfig emailConfig;

    @Autowired
    private JavaMailSender javaMailSender;

    /**
     * Used only for the once-per-trigger guard around the report task.
     */
    @Autowired
    private RedisService redisService;

    /**
     * Runs on one instance per trigger. The window runs from midnight dayIntervalBefore days ago
     * through the last instant of yesterday, so a value of 1 reports yesterday only.
     */
    public void sendTransEmailDaily() {
        redisService.distributedTaskOnce(RedisKey.getConsumeEmailKey(), () -> {
            log.info("start to exec task sendTransEmailDaily");
            EmailConfig.Consume consume = emailConfig.getConsume();
            LocalDate today = LocalDate.now();
            // With dayIntervalBefore 3, the window starts at midnight three days before today.
            LocalDateTime fromDate = today.minusDays(consume.getDayIntervalBefore()).atStartOfDay();
            // LocalTime.MAX makes the end 23:59:59.999999999 of yesterday, so orders from late
            // yesterday are included.
            LocalDateTime endDate = LocalDateTime.of(today.minusDays(1), LocalTime.MAX);

            // The list sizes are kept for the log line after sending, so the lists are collected
            // rather than streamed straight into the attachment.
            List<StringBuilder> detailData = paymentOrderService.getDetailOfPayment(fromDate, endDate).stream()
                    .map(PaymentDetailVO::toStringBuilder).collect(Collectors.toList());
            List<StringBuilder> summaryData = paymentOrderService.getSummaryOfPayment(fromDate, endDate).stream()
                    .map(PaymentSummaryVO::toStringBuilder).collect(Collectors.toList());
            AttachmentWithFile attachment = new AttachmentWithFile(detailData, summaryData);

            try {
                MimeMessage message = javaMailSender.createMimeMessage();
                // The true flag selects multipart mode, which addAttachment requires; without it,
                // adding an attachment throws IllegalStateException.
                MimeMessageHelper helper = new MimeMessageHelper(message, true, "UTF-8");
                helper.setFrom(emailConfig.getFrom());
                helper.setTo(emailConfig.getTo());
                helper.setSubject(consume.getSubject());
                helper.setText(consume.getContext());
                // An IOException while reading an attachment stream lands in the catch below, so
                // no mail is sent at all.
                helper.addAttachment(consume.getDetailFileName(), toResource(attachment.getDetailFile()));
                helper.addAttachment(consume.getSummaryFileName(), toResource(attachment.getSummaryFile()));
                javaMailSender.send(message);
                log.info("send consume email from {} to {}, detail size={}, summary size={}", fromDate, endDate,
                        detailData.size(), summaryData.size());
            } catch (MessagingException | IOException e) {
                // Nothing is retried here, and the task lambda returns normally after a failure.
                log.error("sendTransEmailDaily error", e);
            }
        });
    }

    /**
     * The mail is read more than once while it is sent, so the one-shot stream is copied into a
     * reusable resource.
     */
    private ByteArrayResource toResource(AttachmentWithFile.EmailFile file) throws IOException {
        try (InputStream inputStream = file.getInputStream()) {
            // The whole attachment is held in memory. Try-with-resources closes the source stream
            // even if the copy fails.
            return new ByteArrayResource(StreamUtils.copyToByteArray(inputStream));
        }
    }
}
