/*
 * Spring-managed CSV parser that binds each row to CreditAmountChangeTemplate; all reading logic
 * comes from CsvFileParser.
 */
package com.galnovia.account.file;

import com.galnovia.account.file.template.CreditAmountChangeTemplate;

import org.springframework.stereotype.Component;

@Component
public class CreditAmountChangeCsvParser extends CsvFileParser<CreditAmountChangeTemplate> {
    @Override
    public Class<CreditAmountChangeTemplate> getTemplateClass() {
        return CreditAmountChangeTemplate.class;
    }
}
