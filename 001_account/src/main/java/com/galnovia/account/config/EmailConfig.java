/*
 * Binds mail.transaction properties into a sender, a recipient list and two nested groups of
 * settings, one for consume mail and one for repayment mail. Spring Boot fills the nested Consume
 * and Repayment objects from mail.transaction.consume.* and mail.transaction.repayment.* through
 * their setters. The bean is refresh-scoped, so a Spring Cloud refresh event discards it and a
 * freshly bound copy is built on next access. Callers should read values through the bean each
 * time rather than keep them.
 */
package com.galnovia.account.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "mail.transaction")
@RefreshScope
public class EmailConfig {


    private String from;

    /**
     * Either a comma-separated property value or indexed entries such as to[0] and to[1] bind into
     * this array.
     */
    private String[] to;

    private Consume consume;

    private Repayment repayment;

    public void setFrom(final String from) {
        this.from = from;
    }

    public void setTo(final String[] to) {
        this.to = to;
    }

    public void setConsume(final Consume consume) {
        this.consume = consume;
    }

    public void setRepayment(final Repayment repayment) {
        this.repayment = repayment;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns the bound array itself, not a copy, so writes into it change what later callers see.
     */
    public String[] getTo() {
        return to;
    }

    public Consume getConsume() {
        return consume;
    }

    public Repayment getRepayment() {
        return repayment;
    }

    public static class Repayment {
        private String context;

        private String subject;

        private String fileName;

        private String cron;

        public String getContext() {
            return context;
        }

        public String getSubject() {
            return subject;
        }

        public String getFileName() {
            return fileName;
        }

        public String getCron() {
            return cron;
        }

        public void setContext(final String context) {
            this.context = context;
        }

        public void setSubject(final String subject) {
            this.subject = subject;
        }

        public void setFileName(final String fileName) {
            this.fileName = fileName;
        }

        public void setCron(final String cron) {
            this.cron = cron;
        }
    }


    /**
     * Settings under mail.transaction.consume; it carries two file names, detail and summary,
     * where Repayment carries one.
     */
    public static class Consume {
        private String context;

        /**
         * Kept as Integer, so it is null rather than zero when the property is absent.
         */
        private Integer dayIntervalBefore;

        private String subject;

        private String detailFileName;

        private String summaryFileName;

        private String cron;

        public String getContext() {
            return context;
        }

        public Integer getDayIntervalBefore() {
            return dayIntervalBefore;
        }

        public String getSubject() {
            return subject;
        }

        public String getDetailFileName() {
            return detailFileName;
        }

        public String getSummaryFileName() {
            return summaryFileName;
        }

        public String getCron() {
            return cron;
        }

        public void setContext(final String context) {
            this.context = context;
        }

        public void setDayIntervalBefore(final Integer dayIntervalBefore) {
            this.dayIntervalBefore = dayIntervalBefore;
        }

        public void setSubject(final String subject) {
            this.subject = subject;
        }

        public void setDetailFileName(final String detailFileName) {
            this.detailFileName = detailFileName;
        }

        public void setSummaryFileName(final String summaryFileName) {
            this.summaryFileName = summaryFileName;
        }

        public void setCron(final String cron) {
            this.cron = cron;
        }
    }
}
