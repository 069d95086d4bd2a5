/*
 * Spring Data repository for the daily InterestInfo rows, with lookups by bill and either
 * calculation date or bill status.
 */
package com.galnovia.account.domain.interest;

import java.time.LocalDate;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface InterestInfoRpt extends JpaRepository<InterestInfo, Long> {

    /**
     * Derived query that expects at most one row per bill and date, and throws if several match.
     */
    InterestInfo findByBillIdAndCalculateDate(Long billId, LocalDate calculateDate);

    /**
     * Native SQL that returns the lowest-id row for the bill whose stored status name matches, or
     * null when none does.
     */
    @Query(nativeQuery = true, value = "select * from t_daily_interest where bill_id=?1 and bill_status=?2  order by id limit 1")
    InterestInfo findFirstInterestInfoByBillIdAndBillStatus(Long billId, String billStatus);
}
