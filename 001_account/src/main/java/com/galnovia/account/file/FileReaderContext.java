/*
 * Holds the state of one CSV read: the file name, the admin id from LocalCache, the template
 * class, the column-to-field map and, once set, the parsed rows and their count. The constructor
 * first instantiates the class once, failing early if it cannot be created. It then scans the
 * class's declared fields for FileColumnMapField to build the map that CsvFileParser uses to check
 * column counts and fill each row.
 */
package com.galnovia.account.file;

import com.galnovia.account.common.cache.LocalCache;
import com.galnovia.account.file.annotation.FileColumnMapField;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FileReaderContext<T> {
    private String fileName;
    private Long adminId;
    private List<T> data;
    private Class<T> tClass;
    /**
     * Keys are CSVRecord column positions counted from zero, taken from FileColumnMapField.index.
     */
    private Map<Integer, Field> fieldMap = new HashMap<>();
    private long totalCount;


    public FileReaderContext(String fileName, Class<T> tClass) {
        checkAccess(tClass);

        this.fileName = fileName;
        this.tClass = tClass;
        this.adminId = Long.valueOf(LocalCache.getAdminId());
        fieldIndexMap(tClass);
    }

    public void setData(List<T> data) {
        this.data = data;
        // totalCount is kept in step with the list; a null list throws NullPointerException.
        this.totalCount = data.size();
    }

    private void checkAccess(Class<T> tClass) {
        try {
            // The instance is discarded; any failure, such as a missing no-arg constructor,
            // becomes a RuntimeException.
            tClass.newInstance();
        } catch (Exception e){
            throw  new RuntimeException(e);
        }
    }

    private void fieldIndexMap(Class<T> tClass) {
        // getDeclaredFields skips inherited fields, so superclass annotations are not mapped; if
        // two fields share an index, only the later one stays.
        final Field[] declaredFields = tClass.getDeclaredFields();

        for(Field field : declaredFields){
            final FileColumnMapField annotation = field.getAnnotation(FileColumnMapField.class);
            if(Objects.isNull(annotation)){
                // Fields without the annotation map to no column.
                continue;
            }

            fieldMap.put(annotation.index(), field);
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public void setTClass(Class<T> tClass) {
        this.tClass = tClass;
    }

    public void setFieldMap(Map<Integer, Field> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getAdminId() {
        return adminId;
    }

    public List<T> getData() {
        return data;
    }

    public Class<T> getTClass() {
        return tClass;
    }

    public Map<Integer, Field> getFieldMap() {
        return fieldMap;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
