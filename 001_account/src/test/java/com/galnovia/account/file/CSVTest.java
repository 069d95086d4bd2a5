package com.galnovia.account.file;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.junit.Test;

/**
 * Prints each record of a local CSV file as comma-separated values, one row per line. It uses the
 * same header-skipping, trimming format as CsvFileParser, asserts nothing, and needs the file at
 * its fixed path.
 */
public class CSVTest {

    @Test
    public void testReaderCsv() throws Exception{
        // try-with-resources closes the parser and with it the underlying reader.
        try (CSVParser csvRecords = CSVParser.parse(new InputStreamReader(new FileInputStream("/Users/sampleuser/Desktop/change_amount.csv")), CSVFormat.DEFAULT.withFirstRecordAsHeader().withSkipHeaderRecord().withTrim())) {
            for(CSVRecord csvRecord : csvRecords){
                for(String s : csvRecord){
                    System.out.print(s + ",");
                }
                System.out.println(" ");
            }
        }
    }
}
