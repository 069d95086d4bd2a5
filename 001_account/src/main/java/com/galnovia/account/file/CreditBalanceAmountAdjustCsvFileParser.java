/*
 * Spring-managed CsvFileParser bound to CreditBalanceAmountAdjustTemplate, so readFile turns each
 * CSV row into one such template.
 */
package com.galnovia.account.file;

import com.galnovia.account.file.template.CreditBalanceAmountAdjustTemplate;

import org.springframework.stereotype.Component;

@Component
public class CreditBalanceAmountAdjustCsvFileParser extends CsvFileParser<CreditBalanceAmountAdjustTemplate> {

    @Override
    public Class<CreditBalanceAmountAdjustTemplate> getTemplateClass() {
        return CreditBalanceAmountAdjustTemplate.class;
    }
}
