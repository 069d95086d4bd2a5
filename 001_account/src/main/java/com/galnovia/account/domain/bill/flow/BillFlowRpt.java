/*
 * Spring Data repository for BillFlow rows, with lookups by order, by a bill's latest flow at a
 * time, and a sum of booked principal.
 */
package com.galnovia.account.domain.bill.flow;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface BillFlowRpt extends JpaRepository<BillFlow, Long> {

    BillFlow findByOrderId(Long id);

    /**
     * Picks the row with the highest id created at or before the given time. It returns null when
     * there is none.
     */
    @Query(value = "select * from t_bill_flow where bill_id=?1 and create_time <=?2 order by id desc limit 1 ", nativeQuery = true)
    BillFlow findLastOneInTimeByBillId(Long billId, LocalDateTime updateTime);

    /**
     * Counts only ACCOUNTING rows, so CLEAR flows never add to the sum. SQL sum over no rows
     * returns null, not zero.
     */
    @Query(value = "select sum(per_credited_amount) from t_bill_flow where bill_id=?1 and type='ACCOUNTING' ", nativeQuery = true)
    BigDecimal sumCreditedAmountByBillIdForBook(Long id);

}
