/*
 * Spring Data JPA repository for CsvImportTask entities with Long ids, inheriting standard CRUD
 * and paging queries.
 */
package com.galnovia.account.domain.csv.repository;

import com.galnovia.account.domain.csv.CsvImportTask;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CsvImportTaskRpt extends JpaRepository<CsvImportTask, Long> {
}
