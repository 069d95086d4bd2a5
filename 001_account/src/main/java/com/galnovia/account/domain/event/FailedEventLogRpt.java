/*
 * Spring Data JPA repository for FailedEventLog entities with Long ids, registered as a Spring
 * repository bean.
 */
package com.galnovia.account.domain.event;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FailedEventLogRpt extends JpaRepository<FailedEventLog, Long> {
}
