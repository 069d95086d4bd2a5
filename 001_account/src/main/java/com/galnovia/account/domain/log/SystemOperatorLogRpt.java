/*
 * Spring Data repository giving save and lookup of SystemOperatorLog rows by Long id.
 */
package com.galnovia.account.domain.log;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SystemOperatorLogRpt extends JpaRepository<SystemOperatorLog, Long> {

}
