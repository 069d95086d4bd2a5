/*
 * Spring Data repository for OldUserId rows, plus one native query.
 */
package com.galnovia.account.domain.User;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface OldUserIdRpt extends JpaRepository<OldUserId, Long> {

    /**
     * Returns the user_id of every t_old_user_id row, with no filter and no paging.
     */
    @Query(value = "select user_id from t_old_user_id", nativeQuery = true)
    List<Long> findAllUserId();
}
