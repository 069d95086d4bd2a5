package com.galnovia.account.domain.csv.context;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateCsvImportTaskLineContext {

    /**
     * CSV导入任务ID
     */
    @NotNull
    private Long csvImportTaskId;

    /**
     * 第几行
     */
    @NotNull
    private Long lineNumber;

    /**
     * 行原始数据
     */
    @NotNull
    private String lineRawData;

    /**
     * 行数据转换成JSON后的数据
     */
    @NotNull
    private String lineJsonData;

}
