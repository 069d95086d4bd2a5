/*
 * Spring Data JPA repository for PaymentOrder rows kept in t_payment_order. It mixes three kinds
 * of query: derived finders built from method names, JPQL queries that project rows straight into
 * report value objects, and native SQL that filters on raw column names and status strings. The
 * repository holds no state, and each method runs one query.
 */
package com.galnovia.account.domain.order;

import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.api.vo.BillDetailVO;
import com.galnovia.account.api.vo.PaymentDetailVO;
import com.galnovia.account.api.vo.PaymentSummaryVO;
import com.galnovia.account.api.vo.RepaymentDetailVO;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.type.BusinessType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface PaymentOrderRpt extends JpaRepository<PaymentOrder, Long> {

	/**
	 * Derived query with a single-entity return type: it yields null when nothing matches and
	 * throws if more than one row matches.
	 */
	PaymentOrder findByTransactionId(String transactionId);

	PaymentOrder findByTransactionIdAndBusinessType(String transactionId, BusinessType businessType);

	/**
	 * The same single-result rule applies. The order is found by business id, scoped to one
	 * business type and one order type.
	 */
	PaymentOrder findByBusinessIdAndBusinessTypeAndOrderType(Long businessId, BusinessType businessType, OrderType orderType);

    PaymentOrder findByBusinessIdAndOriginalIdAndBusinessTypeAndOrderType(Long businessId, String originalId, BusinessType businessType,OrderType orderType);

	List<PaymentOrder> findByCustomerIdAndBillIdAndBusinessType(String customerId, Long billId, BusinessType businessType);

	/**
	 * Only non-deleted SUCCESS rows are projected. The query has no order by, so the Pageable
	 * supplies both the row limit and any sort.
	 */
	@Query("select new com.galnovia.account.api.vo.BillDetailVO(id,amount,businessType,channelType,payBankCode,createTime)" +
			" from PaymentOrder where customerId=:customerId and billId=:billId and deleted=false and payStatus='SUCCESS'")
	List<BillDetailVO> queryByCustomerIdAndBillId(@Param("customerId") String customerId, @Param("billId") Long billId, Pageable pageable);

	/**
	 * A row whose status is NULL is left out, because the SQL comparison with 'FINISH' is unknown
	 * rather than true.
	 */
	@Query(value = "SELECT id FROM t_payment_order where pay_status='SUCCESS' and  status <> 'FINISH' ",nativeQuery = true)
    List<Long> findUnFinishOrderIds();

	PaymentOrder findByOriginalIdAndBusinessType(String outTransactionId,BusinessType businessType);

	/**
	 * The comparison is strict, so an order created exactly at expireTime does not count as
	 * expired yet.
	 */
	@Query(value = "SELECT id FROM t_payment_order where pay_status='PENDING' and create_time < ?1",nativeQuery = true)
	List<Long> findPendingOrderIds(LocalDateTime expireTime);

    List<PaymentOrder> findByBillId(Long id);
    /**
     * The Spring Data "Between" keyword includes both endpoints.
     */
    int countByPayStatusAndCreateTimeBetween(PayStatus payStatus,LocalDateTime startTime, LocalDateTime endTime);

	/**
	 * Returns at most two SUCCESS orders in the half-open window [start, end), which is enough to
	 * tell zero, one or "more than one" apart.
	 */
	@Query(value = "SELECT * FROM t_payment_order where customer_id = ?1 and pay_status='SUCCESS' and create_time >=?2 and create_time < ?3 limit 2",nativeQuery = true)
	List<PaymentOrder> findTwoInMonth(String customerId,LocalDateTime firstDay, LocalDateTime lastDay);

	/**
	 * Single-result lookup: it returns null on no match and throws if several rows share this
	 * status and business id.
	 */
	PaymentOrder findByPayStatusAndBusinessId(PayStatus payStatus,Long businessId);

	/**
	 * SQL sum over zero rows gives null, not zero, so a customer with no open orders gets null.
	 * PENDING and SUCCESS both count while status is still CREATE.
	 */
	@Query(value = "SELECT sum(amount) FROM t_payment_order where customer_id = ?1 and pay_status in ('PENDING', 'SUCCESS') and status='CREATE'",nativeQuery = true)
   BigDecimal findByCustomerIdPendingBookSumAmount(String customerId);

	/**
	 * The window is half-open, [firstDay, lastDay), and only AYO-channel rows with bank code Pulsa
	 * are summed. As above, no rows gives null.
	 */
	@Query(value = "SELECT sum(amount) FROM t_payment_order where channel_type='AYO' and pay_bank_code='Pulsa' and pay_status in ('PENDING','SUCCESS') and customer_id = ?1 and create_time>=?2 and create_time<?3",nativeQuery = true)
 BigDecimal findCustomerMonthAyoSumAmount(String customerId, LocalDateTime firstDay, LocalDateTime lastDay);

	/**
	 * The left joins keep orders that have no merchant row or no bill, leaving those fields null.
	 * The between range is inclusive, and the newest orders come first.
	 */
	@Query("select new com.galnovia.account.api.vo.PaymentDetailVO( t1.customerId ,  t1.transactionId , t1.thirdReference , t1.createTime , t3.repaymentDate , t1.amount ,  t2.mccCode ,  t2.merchantName , t2.merchantCity ,  t1.payStatus , t1.channelType , t1.remark)        from PaymentOrder t1          left join PaymentMerchant t2 on t1.id = t2.orderId          left join CreditBill t3 on t3.id = t1.billId  where t1.businessType = 'CONSUMPTION' and t1.createTime between ?1 and ?2 order by t1.createTime desc")
	List<PaymentDetailVO> getDetailOfPaymentDateBetween(LocalDateTime firstDay, LocalDateTime lastDay);

	/**
	 * Daily SUCCESS consumption totals per channel, split by whether the customer id appears in
	 * OldUserId ('old') or not ('new'). The customer id is cast to int for the join, so a
	 * non-numeric id can make the query fail.
	 */
	@Query(" select new com.galnovia.account.api.vo.PaymentSummaryVO(  case when t2.userId is not null then 'old' else 'new' end as customerType,              cast(t1.createTime as date)  ,               count(distinct t1.customerId) ,               count(t1.payStatus)           ,               sum(t1.amount)                 ,               t1.channelType as channelType)       from PaymentOrder t1 left join OldUserId t2 on cast(t1.customerId as int) = t2.userId        where t1.businessType = 'CONSUMPTION'          and t1.payStatus = 'SUCCESS'          and t1.createTime >= :fromDate          and t1.createTime <= :endDate        group by cast(t1.createTime as date), t1.channelType,t2.userId         order by cast(t1.createTime as date), t1.channelType ,t2.userId")
	List<PaymentSummaryVO> findCusSummaryOfPaymentBetween(@Param("fromDate")LocalDateTime fromDate, @Param("endDate")LocalDateTime endDate);

	/**
	 * Every business type with direction IN is returned, not only repayments. The range includes
	 * both ends, newest first.
	 */
	@Query("select new com.galnovia.account.api.vo.RepaymentDetailVO( t1.customerId ,  t1.transactionId , t1.thirdReference , t1.createTime , t1.amount ,  t1.payStatus , t1.channelType , t1.businessType)" +
			"        from PaymentOrder t1 " +
			" where t1.direction = 'IN' " +
			" and t1.createTime between ?1 and ?2"+
			" order by t1.createTime desc")
	List<RepaymentDetailVO> getDetailOfRePaymentDateBetween(LocalDateTime firstDay, LocalDateTime lastDay);

	/**
	 * Returns the subset of the given ids that have at least one non-deleted successful
	 * consumption. Because of distinct, an id appears once however many orders it has.
	 */
	@Query(nativeQuery = true, value = "select distinct customer_id " +
			" from t_payment_order where business_type = 'CONSUMPTION' " +
			"  and pay_status = 'SUCCESS' " +
			"  and deleted = false and customer_id in(?1)")
	List<String> findTradedCustomerId(List<String> customerIds);


	/**
	 * The lowest id is taken as the first order. Deleted rows are not filtered here, unlike in the
	 * bill lookup below.
	 */
	@Query(nativeQuery = true, value = "select * from t_payment_order where business_type = 'CONSUMPTION' " +
			"and pay_status = 'SUCCESS' and customer_id = ?1 order by id limit 1")
	PaymentOrder findCustomerFirstConsumptionOrder(String customerId);

    /**
     * The limit 1 keeps the single-entity return from throwing when several finished orders share
     * one bill.
     */
    @Query(nativeQuery = true, value = "select *  from t_payment_order where business_type = 'CONSUMPTION' " +
            "  and pay_status = 'SUCCESS' " +
            "  and deleted = false and status ='FINISH' " +
            " and customer_id =?1 " +
            " and bill_id =?2 limit 1")
	PaymentOrder findByCustomerIdAndBillIdLimitOne(String customerId, Long billId);

	/**
	 * Returns true when any order of the customer has a transactionDate inside the range,
	 * endpoints included.
	 */
	Boolean existsByCustomerIdAndTransactionDateBetween(String customerId, LocalDateTime startTime, LocalDateTime endTime);
}
