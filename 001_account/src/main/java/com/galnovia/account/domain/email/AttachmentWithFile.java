/*
 * Builds in-memory email attachments by putting a title row from a value-object class in front of
 * caller-supplied row text and wrapping the result as a byte stream. One constructor fills the
 * detail and summary files, and the other fills only the repayment detail file; an EmailFile that
 * is not bound keeps a null stream. The three bind methods follow the same pattern and can also be
 * called later to replace a stream.
 */
package com.galnovia.account.domain.email;

import com.galnovia.account.api.vo.PaymentDetailVO;
import com.galnovia.account.api.vo.PaymentSummaryVO;
import com.galnovia.account.api.vo.RepaymentDetailVO;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

public class AttachmentWithFile {

    /**
     * Created up front so the getters never return null even when the matching bind method is not
     * called; only the inner stream may be null.
     */
    private EmailFile detailFile = new EmailFile();

    private EmailFile summaryFile = new EmailFile();

    private EmailFile repaymentDetailFile = new EmailFile();

    public AttachmentWithFile(List<StringBuilder> detailData, List<StringBuilder> summaryData) {
        bindToDetailFile(detailData);

        bindToSummaryFile(summaryData);
    }

    public AttachmentWithFile(List<StringBuilder> repaymentData) {
        bindToRepaymentFile(repaymentData);
    }

    public void bindToDetailFile(List<StringBuilder> list) {
        StringBuilder title = PaymentDetailVO.getTitle();

        // Rows are joined with no separator, so each StringBuilder must already end with its own
        // line break for the attachment to keep one row per line.
        for (StringBuilder data : list) {
            title.append(data);
        }

        // getBytes() with no argument uses the platform default charset, so the attachment's
        // encoding follows the JVM setting.
        detailFile.setInputStream(new ByteArrayInputStream(title.toString().getBytes()));
    }

    public void bindToSummaryFile(List<StringBuilder> list) {
        StringBuilder title = PaymentSummaryVO.getTitle();

        for (StringBuilder data : list) {
            title.append(data);
        }

        summaryFile.setInputStream(new ByteArrayInputStream(title.toString().getBytes()));
    }

    public void bindToRepaymentFile(List<StringBuilder> list) {
        StringBuilder title = RepaymentDetailVO.getTitle();

        for (StringBuilder data : list) {
            title.append(data);
        }

        repaymentDetailFile.setInputStream(new ByteArrayInputStream(title.toString().getBytes()));
    }

    public EmailFile getDetailFile() {
        return detailFile;
    }

    public EmailFile getSummaryFile() {
        return summaryFile;
    }

    public EmailFile getRepaymentDetailFile() {
        return repaymentDetailFile;
    }

    public AttachmentWithFile setDetailFile(final EmailFile detailFile) {
        this.detailFile = detailFile;
        return this;
    }

    public AttachmentWithFile setSummaryFile(final EmailFile summaryFile) {
        this.summaryFile = summaryFile;
        return this;
    }

    public AttachmentWithFile setRepaymentDetailFile(final EmailFile repaymentDetailFile) {
        this.repaymentDetailFile = repaymentDetailFile;
        return this;
    }

    public static class EmailFile {
        private InputStream inputStream;

        public InputStream getInputStream() {
            return inputStream;
        }

        public EmailFile setInputStream(final InputStream inputStream) {
            this.inputStream = inputStream;
            return this;
        }
    }
}
