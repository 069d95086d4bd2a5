/*
 * Spring Data JPA repository for adjust tokens. It looks tokens up by uuid, checks whether a
 * customer holds any token of several event types, and finds the newest token for an exact
 * customer, event type and event id.
 */
package com.galnovia.account.domain.account.user.repository;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.domain.account.user.CreditBalanceAdjustToken;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CreditBalanceAdjustTokenRpt extends JpaRepository<CreditBalanceAdjustToken, Long> {

    Optional<CreditBalanceAdjustToken> findByUuid(String uuid);

    boolean existsByCustomerIdAndEventTypeIn(Long customerId, List<CreditBalanceAdjustEventType> eventTypes);

    /**
     * Ordering by id descending with findFirst returns the most recently inserted token when
     * several share the same triple.
     */
    Optional<CreditBalanceAdjustToken> findFirstByCustomerIdAndEventTypeAndEventIdOrderByIdDesc(Long customerId,
            CreditBalanceAdjustEventType eventType, String eventId);

}
