/*
 * Spring Data JPA repository for FileImportTask entities keyed by Long id.
 */
package com.galnovia.account.domain.file;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FileImportTaskRpt extends JpaRepository<FileImportTask,Long> {
}
