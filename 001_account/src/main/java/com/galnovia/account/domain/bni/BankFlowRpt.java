/*
 * Spring Data repository for BankFlow rows keyed by Long id; queries are derived from the method
 * names.
 */
package com.galnovia.account.domain.bni;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BankFlowRpt extends JpaRepository<BankFlow, Long> {

    BankFlow findByTransactionId(String transactionId);

    /**
     * Looks up the flow matching all four columns; returns null when none match.
     */
    BankFlow findByClientCodeAndAccountNumberAndJournalNoAndTransactionType(String clientCode, String accountNumber, String journalNo, String transactionType);

}
