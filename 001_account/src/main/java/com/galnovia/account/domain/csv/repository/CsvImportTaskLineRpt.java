/*
 * Spring Data JPA repository giving CRUD and paging for CsvImportTaskLine rows keyed by Long ids.
 */
package com.galnovia.account.domain.csv.repository;

import com.galnovia.account.domain.csv.CsvImportTaskLine;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CsvImportTaskLineRpt extends JpaRepository<CsvImportTaskLine, Long> {
}
