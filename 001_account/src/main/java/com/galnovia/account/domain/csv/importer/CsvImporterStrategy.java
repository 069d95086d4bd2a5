/*
 * Base for CSV importers and a static dispatcher over them. Each subclass instance registers
 * itself under its type() in a shared map when constructed. importCsv(type, context) looks up that
 * instance and calls its importCsv, which calls doImportCsv with a per-row callback. doImportCsv
 * saves a PROCESSING task and runs the callback on every row. It saves one approved or rejected
 * line record per row, then finishes the task and saves it again.
 */
package com.galnovia.account.domain.csv.importer;

import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.api.enums.CsvImportTaskType;
import com.galnovia.account.domain.csv.CsvImportTask;
import com.galnovia.account.domain.csv.CsvImportTaskLine;
import com.galnovia.account.domain.csv.context.CreateCsvImportTaskContext;
import com.galnovia.account.domain.csv.context.CreateCsvImportTaskLineContext;
import com.galnovia.account.domain.csv.repository.CsvImportTaskLineRpt;
import com.galnovia.account.domain.csv.repository.CsvImportTaskRpt;
import com.galnovia.account.file.FileReaderContext;
import com.galnovia.account.file.template.FileDataTemplate;
import com.galnovia.account.service.balance.CreditBalanceService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * CSV导入器的基类
 */
public abstract class CsvImporterStrategy {

    private static final Logger log = LoggerFactory.getLogger(CsvImporterStrategy.class);
    /**
     * This static registry is shared by all subclasses. A later instance with the same type()
     * replaces the earlier one, and the plain HashMap is filled during bean construction.
     */
    private static final Map<CsvImportTaskType, CsvImporterStrategy> importers = new HashMap<>();

    @Autowired
    protected CreditBalanceService creditBalanceService;

    @Autowired
    protected CsvImportTaskRpt csvImportTaskRpt;

    @Autowired
    protected CsvImportTaskLineRpt csvImportTaskLineRpt;

    /**
     * 构造函数
     */
    public CsvImporterStrategy() {
        log.info("CsvImporterStrategy registered, name: {}", this.getClass().getSimpleName());
        // type() runs from the superclass constructor before subclass fields are initialised, so
        // implementations must return a constant without touching instance state.
        importers.put(type(), this);
    }

    /**
     * 根据导入CSV任务的类型, 进行导入CSV的操作
     * @param type CSV任务的类型
     * @param context CSV文件的数据上下文
     * @param <T> CSV文件的数据模板类
     */
    public static <T extends FileDataTemplate> void importCsv(
        CsvImportTaskType type,
        FileReaderContext<T> context) {

        // If no importer is registered for the type, get returns null and this line throws
        // NullPointerException.
        importers.get(type).importCsv(context);
    }

    /**
     * 该策略的CSV任务类型
     * @return CsvImportTaskType
     */
    protected abstract CsvImportTaskType type();

    /**
     * 执行导入CSV文件的操作
     * @param context CSV文件的数据上下文
     * @param <T> CSV文件的数据模板类
     */
    protected abstract <T extends FileDataTemplate> void importCsv(FileReaderContext<T> context);

    /**
     * 执行导入CSV文件的通用操作
     *
     * @param context CSV文件的数据上下文
     * @param executor 单个数据模板的业务执行函数
     * @param <T> CSV文件的数据模板类
     */
    protected <T extends FileDataTemplate> void doImportCsv(
        FileReaderContext<T> context,
        CsvImporterWrapperExecutor<T> executor) {

        CsvImportTask task = new CsvImportTask(new CreateCsvImportTaskContext(
            this.type(),
            context.getFileName()
        ));
        // Saving first provides the task id that every line record carries and that finish()
        // requires.
        csvImportTaskRpt.save(task);

        context.getData().forEach(template -> {
            CsvImportTaskLine line = null;
            try {
                // The business callback runs before the line is built, so a line is approved only
                // after the callback succeeded.
                executor.execute(task.getId(), template);
                line = toCsvImportTaskLine(task.getId(), template);
                line.approve();
            } catch (Exception e) {
                log.warn("doImportCsv exception", e);
                line = toCsvImportTaskLine(task.getId(), template);
                line.reject(e.getMessage());
            } finally {
                // The line is null only if building it in the catch block itself threw. In that
                // case nothing is saved, and that exception escapes the loop.
                if (Objects.nonNull(line)) {
                    csvImportTaskLineRpt.save(line);
                }
            }
        });

        // This point is reached only after every row has been handled. An exception escaping the
        // loop leaves the saved task in PROCESSING.
        task.finish();
        csvImportTaskRpt.save(task);
    }

    /**
     * 将CSV行数据转换为任务的行记录实体
     */
    private <T extends FileDataTemplate> CsvImportTaskLine toCsvImportTaskLine(Long taskId, T template) {
        // The template is stored as its JSON serialisation, and the line number comes from the
        // template.
        return new CsvImportTaskLine(new CreateCsvImportTaskLineContext(
            taskId,
            template.getLineNumber(),
            "line_raw_data not supported for now",
            JSONObject.toJSONString(template)
        ));
    }
}
