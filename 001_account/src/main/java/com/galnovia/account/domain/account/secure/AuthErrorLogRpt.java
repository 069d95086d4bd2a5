/*
 * Spring Data JPA repository giving inherited CRUD and paging access to AuthErrorLog rows by Long
 * id.
 */
package com.galnovia.account.domain.account.secure;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthErrorLogRpt extends JpaRepository<AuthErrorLog, Long> {

}
