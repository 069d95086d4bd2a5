/*
 * Reads an uploaded CSV file into a list of template objects. readFile builds a FileReaderContext,
 * which maps column indexes to annotated template fields, and parses the stream with the first row
 * as header. It rejects files with fewer header columns than mapped fields, then fills one new
 * template per data row and stores the list in the context. A cell that cannot be read or set is
 * recorded on its template through missingData rather than aborting the file. Subclasses choose
 * the template class and may override cellValueFilter.
 */
package com.galnovia.account.file;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.common.cache.LocalCache;
import com.galnovia.account.file.template.FileDataTemplate;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * 负责对csv文件进行解析
 */
public abstract class CsvFileParser<T extends FileDataTemplate> {
    private final static Logger log = LoggerFactory.getLogger(CsvFileParser.class);

    public FileReaderContext<T> readFile(MultipartFile file){
        return readFile(file, getTemplateClass());
    }

    public abstract Class<T> getTemplateClass();

    protected FileReaderContext<T> readFile(MultipartFile file, Class<T> tClass){
        try (InputStream inputStream = file.getInputStream()){
            final FileReaderContext<T> reader = new FileReaderContext<>(file.getOriginalFilename(),tClass);
            final CSVParser records = getCSVRecord(inputStream);
            // Only counts are compared: fields are matched to columns by position index, not by
            // header name.
            if(records.getHeaderMap().size() < reader.getFieldMap().size()){
                throw new BusinessException("csv file is invalid for miss column");
            }
            // read data to template
            readDataToTemplate(records, reader);

            return reader;

        }catch (BusinessException e){
            throw e;
        } catch (Exception e){
            throw new RuntimeException("reader csv file error", e);
        }
    }

    protected CSVParser getCSVRecord(InputStream inputStream){
        try {
            // The first record becomes the header and is not returned as data; every cell value is
            // trimmed.
            final CSVFormat format = CSVFormat.DEFAULT.withFirstRecordAsHeader().withSkipHeaderRecord().withTrim();
            return CSVParser.parse(new InputStreamReader(inputStream), format);
        }catch (Exception e){
            throw new RuntimeException("getCSVRecord csv file error", e);
        }
    }

    /**
     * 解析数据到模板类
     */
    protected void readDataToTemplate(CSVParser records, FileReaderContext<T> reader) throws Exception{
        List<T> list = new ArrayList<>();

        final Map<Integer, Field> fieldMap = reader.getFieldMap();

        for(CSVRecord record : records){
            final T t = reader.getTClass().newInstance();
            for(Integer index : fieldMap.keySet()){
                final Field field = fieldMap.get(index);
                // In a row shorter than a mapped index, record.get throws; getFieldValue then
                // marks the field missing and returns null, which is still assigned below.
                final String value = getFieldValue(record, index, t, field);

                readValueToField(field, value, t, record.getRecordNumber());
            }

            list.add(t);
        }

        reader.setData(list);
    }

    private String getFieldValue(CSVRecord record, Integer index, T t, Field field) {
        try{
            return record.get(index);
        }catch (Exception e){
            t.missingData(field.getName(), e.toString());
            log.error("getFieldValue error", e);
        }

        return null;
    }

    protected void readValueToField(Field field, String value, T t, Long lineNumber) {
        try{
            value = cellValueFilter(field.getName(), value);

            field.setAccessible(true);
            // The raw String is stored, so each mapped field must accept a String; otherwise set
            // throws and the field is reported missing with its value.
            field.set(t, value);

            // Line number and admin id are written again for every field of the row, with the
            // admin id read from LocalCache each time.
            t.setLineNumber(lineNumber);
            t.setAdminId(Long.valueOf(LocalCache.getAdminId()));

        }catch (Exception e){
            t.missingData(field.getName(), value);
            log.error("getFieldValue error", e);
        }
    }

    /**
     * 对读入的字符串进行过滤，子类可实现这个方法进行定制操作
     */
    protected String cellValueFilter(String fieldName, String value) {
        // Default keeps the trimmed value unchanged.
        return value;
    }
}
