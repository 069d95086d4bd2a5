/*
 * Checks the admin CSV credit-adjust upload end to end through MockMvc, then reads back the
 * balance and the import task records the upload leaves. Each upload test opens an account with a
 * 1,000,000 line, posts a CSV built from HEADER plus data rows, and finds the resulting task by
 * file name and its lines sorted by lineNumber. File names carry the fresh customer id, so each
 * run's task can be found by name alone. A third test builds a FileReaderContext directly to check
 * which template fields become columns, setting the LocalCache admin id around it.
 */
package com.galnovia.account.controller;

import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.enums.CsvImportTaskLineStatus;
import com.galnovia.account.api.enums.CsvImportTaskStatus;
import com.galnovia.account.common.cache.LocalCache;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.csv.CsvImportTask;
import com.galnovia.account.domain.csv.CsvImportTaskLine;
import com.galnovia.account.domain.csv.repository.CsvImportTaskLineRpt;
import com.galnovia.account.domain.csv.repository.CsvImportTaskRpt;
import com.galnovia.account.file.FileReaderContext;
import com.galnovia.account.file.annotation.FileColumnMapField;
import com.galnovia.account.file.template.FileDataTemplate;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Sort;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Batch credit-line adjustment from an uploaded CSV file (AdminCtrl).
 */
public class CreditBalanceCsvAdjustJobTest extends JobTestSupport {

    /**
     * Admin endpoint; upload() posts the multipart part named "file" to it with adminId header 7.
     */
    private static final String URL = "/credinex/account/admin/credit/balance/amount/adjust";

    /**
     * Columns are customerId, old amount, new amount; the second test shows that a header without
     * the old column is refused as a missing column.
     */
    private static final String HEADER = "customerId,oldCreditAmount,newCreditAmount\n";

    @Autowired
    private CsvImportTaskRpt csvImportTaskRpt;

    @Autowired
    private CsvImportTaskLineRpt csvImportTaskLineRpt;

    @Test
    public void uploadAdjustsGoodRowsAndRecordsEveryLine() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        String fileName = "adjust-" + customerId + ".csv";

        // The first row raises the opened account from 1,000,000 to 1,500,000. The second uses a
        // customer id that was never opened, so it is rejected while the first row still applies.
        JSONObject response = upload(fileName, HEADER
                + customerId + ",1000000,1500000\n"
                + newCustomerId() + ",1000000,2000000\n");

        assertTrue(response.getBooleanValue("success"));
        CreditBalance balance = creditBalanceRpt.findByCustomerId(customerId);
        // compareTo rather than equals, so a scale difference such as 1500000 against 1500000.00
        // still passes.
        assertEquals(0, new BigDecimal("1500000").compareTo(balance.getLineAmount()));
        // The available credit moves with the line because nothing has been consumed yet.
        assertEquals(0, new BigDecimal("1500000").compareTo(balance.getCreditAmount()));
        CsvImportTask task = findTask(fileName);
        assertEquals(CsvImportTaskStatus.FINISHED, task.getStatus());
        assertNotNull(task.getFinishTime());
        List<CsvImportTaskLine> lines = findLines(task);
        // There is one line record per data row, and the header gets none; the indexes follow the
        // lineNumber sort in findLines.
        assertEquals(2, lines.size());
        assertEquals(CsvImportTaskLineStatus.APPROVED, lines.get(0).getStatus());
        assertEquals(CsvImportTaskLineStatus.REJECTED, lines.get(1).getStatus());
        // Only the prefix of the reason is checked.
        assertTrue(lines.get(1).getRejectedReason().startsWith("credit balance not found"));
    }

    @Test
    public void badRowsAreRejectedAndBadFilesRefused() throws Exception {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        String fileName = "adjust-" + customerId + ".csv";

        // "abc" is not a number. The row is rejected, but the task is still created, and the
        // balance stays at 1,000,000.
        upload(fileName, HEADER + customerId + ",1000000,abc\n");
        List<CsvImportTaskLine> lines = findLines(findTask(fileName));
        assertEquals(CsvImportTaskLineStatus.REJECTED, lines.get(0).getStatus());
        assertEquals(0, new BigDecimal("1000000").compareTo(creditBalanceRpt.findByCustomerId(customerId).getLineAmount()));

        String emptyName = "empty-" + customerId + ".csv";
        assertEquals("file is empty", upload(emptyName, "").getString("message"));
        String shortName = "short-" + customerId + ".csv";
        assertEquals("csv file is invalid for miss column",
                upload(shortName, "customerId,newCreditAmount\n" + customerId + ",2000000\n").getString("message"));
        // Query by example on the file name alone, using the probe from taskNamed.
        assertFalse(csvImportTaskRpt.exists(Example.of(taskNamed(emptyName))));
        assertFalse(csvImportTaskRpt.exists(Example.of(taskNamed(shortName))));
    }

    /**
     * A template field without a column annotation takes no column.
     */
    @Test
    public void unannotatedTemplateFieldTakesNoColumn() {
        // The admin id is set before the context is built and cleared in finally, even when an
        // assertion fails.
        LocalCache.setAdminId("7");
        try {
            FileReaderContext<NotedTemplate> context = new FileReaderContext<>("noted.csv", NotedTemplate.class);
            // Entries are ordered by column index: index 0 is customerId, and a size of 1 shows
            // that note got no entry.
            assertEquals("customerId", context.getFieldMap().get(0).getName());
            assertEquals(1, context.getFieldMap().size());
        } finally {
            LocalCache.remove();
        }
    }

    /**
     * Template with one annotated field at index 0 and one plain field.
     */
    public static class NotedTemplate extends FileDataTemplate {
        @FileColumnMapField(index = 0)
        private String customerId;

        private String note;
    }

    /**
     * Returns the response envelope from the inherited call; the null argument sends no user.
     */
    private JSONObject upload(String fileName, String content) throws Exception {
        return call(MockMvcRequestBuilders.multipart(URL)
                .file(new MockMultipartFile("file", fileName, "text/csv", content.getBytes(StandardCharsets.UTF_8)))
                .header("adminId", "7"), null);
    }

    private CsvImportTask findTask(String fileName) {
        // Fails the test with an AssertionError when no task carries the name.
        return csvImportTaskRpt.findOne(Example.of(taskNamed(fileName))).orElseThrow(AssertionError::new);
    }

    private List<CsvImportTaskLine> findLines(CsvImportTask task) {
        CsvImportTaskLine probe = new CsvImportTaskLine();
        probe.setCsvImportTaskId(task.getId());
        // Sorted by lineNumber, so list index 0 is the first data row of the file.
        return csvImportTaskLineRpt.findAll(Example.of(probe), Sort.by("lineNumber"));
    }

    /**
     * Probe with only the name set, for query-by-example lookups.
     */
    private static CsvImportTask taskNamed(String fileName) {
        CsvImportTask probe = new CsvImportTask();
        probe.setName(fileName);
        return probe;
    }
}
