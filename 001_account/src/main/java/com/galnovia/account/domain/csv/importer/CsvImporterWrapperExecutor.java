/*
 * Per-row callback for doImportCsv; throwing from execute marks that row rejected.
 */
package com.galnovia.account.domain.csv.importer;

import com.galnovia.account.file.template.FileDataTemplate;

@FunctionalInterface
public interface CsvImporterWrapperExecutor<T extends FileDataTemplate> {

    void execute(Long taskId, T fileData);

}
