/*
 * A Spring Data repository for change records with Long ids. The queries are derived from the
 * method names, so findByChangeIdAndStatusIn matches a changeId whose status is any member of the
 * given list.
 */
package com.galnovia.account.domain.record;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface CreditBalanceChangeRecordRpt extends JpaRepository<CreditBalanceChangeRecord,Long> {

    CreditBalanceChangeRecord findByChangeId(String changeId);

    CreditBalanceChangeRecord findByChangeIdAndStatusIn(String changeId, List<CreditBalanceChangeRecord.Status> status);

    Page<CreditBalanceChangeRecord> findAll(Pageable pageable);

}
