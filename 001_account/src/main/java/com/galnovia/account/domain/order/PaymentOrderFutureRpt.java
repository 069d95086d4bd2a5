/*
 * Repository for PaymentOrderFuture rows: lookup by installment record, optionally narrowed by
 * order type, and a native update that marks an entry booked.
 */
package com.galnovia.account.domain.order;

import com.galnovia.account.api.type.OrderType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface PaymentOrderFutureRpt extends JpaRepository<PaymentOrderFuture, Long> {

    /**
     * Takes a primitive long, so a null record id cannot be passed.
     */
    List<PaymentOrderFuture> findByInstallmentRecordId(long installmentRecordId);

    /**
     * The record's entries of one order type only.
     */
    List<PaymentOrderFuture> findByInstallmentRecordIdAndOrderType(long installmentRecordId, OrderType orderType);

    /**
     * The guard "book_order_id is null" lets only the first call per row take effect; a repeat
     * call changes no row and keeps the first id. Callers get no count back, so they cannot tell
     * which case happened. The call needs a transaction, and entities already loaded keep their
     * old values.
     */
    @Modifying
    @Query(nativeQuery = true, value = "update t_payment_order_future set book_order_id=?1, status = 'BOOKED' where id=?2 and book_order_id is null")
    void updateBookOrderIdById(Long bookOrderId, long id);


}
