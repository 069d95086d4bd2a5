/*
 * Input for creating a CSV import task: its type and its name (the file name), both required once
 * the object is validated.
 */
package com.galnovia.account.domain.csv.context;

import com.galnovia.account.api.enums.CsvImportTaskType;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateCsvImportTaskContext {

    /**
     * CSV任务类型
     */
    @NotNull
    private CsvImportTaskType type;

    /**
     * CSV任务名称 (文件名)
     */
    @NotNull
    private String name;

}
