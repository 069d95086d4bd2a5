/*
 * Applies one manual credit-balance adjustment per parsed CSV row. importCsv hands the rows to the
 * base class's doImportCsv with a callback. The callback turns each row into an
 * AdjustAmountContext and passes it to the credit balance service, and any exception thrown along
 * the way, including parsing failures here, marks only that row as rejected.
 */
package com.galnovia.account.domain.csv.importer;

import com.galnovia.account.api.dto.AdjustAmountContext;
import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.api.enums.CsvImportTaskType;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;
import com.galnovia.account.file.FileReaderContext;
import com.galnovia.account.file.template.CreditBalanceAmountAdjustTemplate;
import com.galnovia.account.file.template.FileDataTemplate;

import java.math.BigDecimal;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * 批量手动调整额度
 */
@Component
@Slf4j
public class CreditBalanceAmountAdjustmentImporter extends CsvImporterStrategy {

    @Override
    protected CsvImportTaskType type() {
        // The base constructor uses this value as the key when it registers this bean in the
        // dispatch map.
        return CsvImportTaskType.CREDIT_BALANCE_AMOUNT_ADJUSTMENT;
    }

    @Override
    protected <T extends FileDataTemplate> void importCsv(FileReaderContext<T> context) {
        super.doImportCsv(context, (taskId, template) -> {
            creditBalanceService.adjustAmount(toAdjustAmountContext(taskId, template));
        });
    }

    private <T extends FileDataTemplate> AdjustAmountContext toAdjustAmountContext(
        Long taskId,
        T fileData) {

        // If the context holds a different template type, this throws ClassCastException, which
        // doImportCsv catches and records as a rejected row.
        CreditBalanceAmountAdjustTemplate template = (CreditBalanceAmountAdjustTemplate) fileData;
        BigDecimal oldCreditAmount = new BigDecimal(template.getOldCreditAmount());
        BigDecimal newCreditAmount = new BigDecimal(template.getNewCreditAmount());
        // The delta is the new amount minus the old one. For example, an old amount of "100.00"
        // and a new amount of "150.50" give 50.50, while a lower new amount gives a negative
        // delta. A non-numeric string throws NumberFormatException and the row is rejected.
        BigDecimal deltaCreditAmount = newCreditAmount.subtract(oldCreditAmount);

        // The task id is passed as text, so every adjustment from one file carries the same task
        // reference. A customerId that is not a valid long also rejects the row.
        return new AdjustAmountContext(
            CreditBalanceAdjustToken.BATCH_MANUAL_FREE_PASS_TOKEN_UUID,
            Long.parseLong(template.getCustomerId()),
            CreditBalanceAdjustEventType.BATCH_MANUAL,
            taskId.toString(),
            oldCreditAmount,
            newCreditAmount,
            deltaCreditAmount
        );
    }


}
