/*
 * Reads and updates credit bills in t_credit_bill by customer, status, phone and bill id. Derived
 * finders cover simple lookups, native SQL handles the batched daily-interest scan, overdue
 * history and day-count arithmetic, and two default methods build dynamic Criteria filters and
 * page through results with findAll. Several queries order by id, so the lowest id counts as a
 * customer's first bill and the highest as the latest.
 */
package com.galnovia.account.domain.bill;

import com.galnovia.account.api.dto.BillRepaymentPageReq;
import com.galnovia.account.api.request.BillCollectionInfoPageReq;
import com.galnovia.account.api.type.BillStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CreditBillRpt extends JpaRepository<CreditBill, Long>,
        JpaSpecificationExecutor<CreditBill> {
    /**
     * Both conditions are strict: creditedAmount must exceed the given value and status must
     * differ from it; results come oldest id first.
     */
    List<CreditBill> findByCustomerIdAndCreditedAmountGreaterThanAndStatusNotOrderByIdAsc(String customerId, BigDecimal creditedAmount,
                                                                                          BillStatus status);

    List<CreditBill> findByCustomerIdAndStatusNotOrderByIdAsc(String customerId, BillStatus status);

    List<CreditBill> findByCustomerIdAndStatusNotOrderByIdDesc(String customerId, BillStatus status);

    List<CreditBill> findByCustomerIdAndStatusIn(String customerId, List<BillStatus> status);

    CreditBill findTopByCustomerIdAndStatusInOrderByIdDesc(String customerId, List<BillStatus> status);

    /**
     * Keyset batching: pass 0 first, then the largest id returned, until an empty list comes back;
     * ordering by id keeps batches from overlapping or skipping rows, and each call returns at
     * most 5000 ids.
     */
    @Query(value = "SELECT id from t_credit_bill WHERE id >?1 and  interest_date < ?2 and status <> 'PAIDOFF' order by id limit 5000",
            nativeQuery = true)
    List<Long> findDailyInterestBillByIdGreaterThan(Long id, LocalDate interestDate);

    /**
     * Same filter as the batched query but unbounded, so it returns every matching id in one list.
     */
    @Query(value = "SELECT id from t_credit_bill WHERE interest_date < ?1 and status <> 'PAIDOFF'",
            nativeQuery = true)
    List<Long> findDailyInterestBill(LocalDate interestDate);

    /**
     * Single-result native query: returns null when the customer has no OPEN bill, and Spring Data
     * throws if more than one row matches.
     */
    @Query(value = "SELECT * from t_credit_bill WHERE customer_id = ?1 and status = 'OPEN' ",nativeQuery = true)
    CreditBill findCustomerOpenBill(String customerId);
    List<CreditBill> findByCustomerId(String customerId, Pageable pageable);

    List<CreditBill> findByCustomerIdAndStatus(String customerId, BillStatus billStatus);

    CreditBill findTopByCustomerIdOrderByIdDesc(String customerId);

    /**
     * Status is passed as raw text and compared directly to the column, so it must match the
     * stored enum name exactly.
     */
    @Query(value = "SELECT id from t_credit_bill WHERE customer_id =?1 and status =?2", nativeQuery = true)
    List<Long> findIdByCustomerIdAndStatus(String customerId, String status);

    List<CreditBill> findTop10ByCustomerIdAndStatus(String customerId, BillStatus status);

    CreditBill findByCustomerIdAndId(String customerId, Long id);

    /**
     * Rewrites the phone on every row holding the old number, whatever the customer; as a
     * modifying query it needs an active transaction from the caller.
     */
    @Modifying
    @Query(value = "update t_credit_bill set customer_phone=?2 where customer_phone=?1", nativeQuery = true)
    void updatePhoneByPhone(String oldPhone, String newPhone);

    List<CreditBill> findByCustomerIdInAndStatusIn(List<String> customerIds, List<BillStatus> statusList);

    /**
     * Returns one 1 per paid-off bill that was last overdue and finished at least freezeDuration
     * days after its repayment date; for example, due on the 10th and finished on the 15th gives
     * 5, which counts when freezeDuration is 3. An empty list means no such bill.
     */
    @Query(value = "select 1 from t_credit_bill where customer_id =:customerId and status = 'PAIDOFF'"
            + " and last_status ='OVERDUE' and (finish_time::date - repayment_date) >= :freezeDuration", nativeQuery = true)
    List<Integer> findOverdueIntervalDays(String customerId, Integer freezeDuration);

    /**
     * Adds an equality predicate only for each non-null filter; with none set, and() of an empty
     * array is always true, so every bill is paged. No sort is applied, and PageRequest.of rejects
     * a negative page or a size below 1.
     */
    default Page<CreditBill> queryBillWithPage(BillRepaymentPageReq pageReq)
    {
        Pageable pageable = PageRequest.of(pageReq.getJpaPage(), pageReq.getPageSize());
        Specification<CreditBill> specification = (root, query, criteriaBuilder) -> {
            List<Predicate> list = new ArrayList<>();
            if (Objects.nonNull(pageReq.getBillId())) {
                Predicate predicate = criteriaBuilder.equal(root.get("id"), pageReq.getBillId());
                list.add(predicate);
            }
            if (Objects.nonNull(pageReq.getBillStatus())) {
                Predicate predicate = criteriaBuilder.equal(root.get("status"), pageReq.getBillStatus());
                list.add(predicate);
            }
            if (Objects.nonNull(pageReq.getCustomerId())) {
                Predicate predicate = criteriaBuilder.equal(root.get("customerId"), pageReq.getCustomerId());
                list.add(predicate);
            }
            if (Objects.nonNull(pageReq.getMobile())) {
                Predicate predicate = criteriaBuilder.equal(root.get("customerPhone"), pageReq.getMobile());
                list.add(predicate);
            }
            return criteriaBuilder.and(list.toArray(new Predicate[0]));
        };
        return this.findAll(specification, pageable);
    }

    default Page<CreditBill> queryCollectionInfoWithPage(BillCollectionInfoPageReq pageReq)
    {
        Pageable pageable = PageRequest.of(pageReq.getJpaPage(), pageReq.getPageSize());
        Specification<CreditBill> specification = (root, query, criteriaBuilder) -> {
            List<Predicate> list = new ArrayList<>();
            if (Objects.nonNull(pageReq.getCustomerId())) {
                Predicate predicate = criteriaBuilder.equal(root.get("customerId"), pageReq.getCustomerId());
                list.add(predicate);
            }
            if (Objects.nonNull(pageReq.getMobile())) {
                Predicate predicate = criteriaBuilder.equal(root.get("customerPhone"), pageReq.getMobile());
                list.add(predicate);
            }
            // Status is always limited to OUT or OVERDUE, on top of any customer or phone filter.
            CriteriaBuilder.In<BillStatus> in = criteriaBuilder.in(root.get("status"));
            in.value(BillStatus.OUT);
            in.value(BillStatus.OVERDUE);
            list.add(in);
            return criteriaBuilder.and(list.toArray(new Predicate[0]));
        };
        return this.findAll(specification, pageable);
    }


    List<CreditBill>  findByIdIn(List<Long> billList);


    /**
     * Earliest bill by id that was overdue and has since been paid off; null if there is none.
     */
    @Query(value = "select * from t_credit_bill where customer_id=?1 and status='PAIDOFF' and  last_status = 'OVERDUE' order by id limit 1", nativeQuery = true)
    CreditBill findFirstOverdueButPaidOffBillByCustomer(String customerId);

    /**
     * rank() restarts for each customer and orders by id, so rnk=1 keeps each customer's lowest-id
     * paid-off-after-overdue bill, giving one id per such customer.
     */
    @Query(value = "select customer_id  from (select *, rank() over (partition by customer_id order by id ) as rnk " +
            " from t_credit_bill  where last_status = 'OVERDUE' and status='PAIDOFF') t where rnk=1", nativeQuery = true)
    List<String> findFirstBillOverdueButPaidOffCustomerIds();

    /**
     * Earliest bill that is overdue now or was overdue before being paid off.
     */
    @Query(value = "select * from t_credit_bill where customer_id=?1 and  (status='OVERDUE' or last_status='OVERDUE' ) order by id limit 1", nativeQuery = true)
    CreditBill findFirstOverDueByCustomerId(String customerId);

    @Query(value = "select * from t_credit_bill where customer_id=?1 and credited_amount > 0 order by id limit 1", nativeQuery = true)
    CreditBill findCustomerFirstBill(String customerId);

    CreditBill findByIdAndCustomerId(Long billId, String customerId);

    @Query(value = "select distinct status as status from t_credit_bill where customer_id =?1",
            nativeQuery = true)
    List<BillStatus> queryDistinctBillStatusByCustomerId(String customerId);

    @Query(value = "select distinct customer_id from t_credit_bill where credited_amount > 0",
            nativeQuery = true)
    List<String> findCustomerIdsInBill();

    /**
     * count always yields a row, so this returns 0 rather than null when nothing matches.
     */
    @Query(value = "select count(0) from t_credit_bill where customer_id=?1 and status='PAIDOFF' and credited_amount>0", nativeQuery = true)
    Long findByPaidOffCountCustomerId(String customerId);

    /**
     * For each bill, the day count is the finish time plus 7 hours, cast to a date, minus the
     * repayment date when paid off, otherwise today minus the repayment date; the maximum is
     * returned. Finished on the 12th at 20:00 against a due date of the 10th gives the 13th, so 3.
     * The result is negative for future due dates and null when the customer has no bills.
     */
    @Query(value = "select max(case status when 'PAIDOFF' then cast(finish_time + interval '7' hour as date) - repayment_date else current_date - repayment_date end)" +
            " from t_credit_bill where customer_id = :customerId", nativeQuery = true)
    Long findByMaxOverdueDayCustomerId(@Param("customerId") String customerId);

    /**
     * The customer's two highest-id bills, newest first; fewer if they have fewer.
     */
    List<CreditBill> findTop2ByCustomerIdOrderByIdDesc(String customerId);
}
