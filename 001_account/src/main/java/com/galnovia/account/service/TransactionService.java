package com.galnovia.account.service;

import com.galnovia.account.utils.Executor;

import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs work in a database transaction through Spring's TransactionTemplate. The default
 * propagation joins a transaction already open on the thread, so nested calls commit or roll back
 * together with the outer one; any exception thrown by the work rolls it back and is rethrown.
 */
@Service
public class TransactionService {

    @Autowired
    private TransactionTemplate transactionTemplate;

    /**
     * Takes the account utils Executor, not the Redisson one.
     */
    public void exec(Executor executor) {
        // The status is ignored, so the work cannot mark the transaction rollback-only. Only an
        // exception rolls it back.
        transactionTemplate.executeWithoutResult(status -> executor.exec());
    }

    /**
     * Returns what the supplier returned; a transaction opened here is committed before it returns.
     */
    public <T> T execute(Supplier<T> supplier) {
        // A null result is returned as null. When an outer transaction is already open, nothing is
        // committed here.
        return transactionTemplate.execute(status -> supplier.get());
    }
}
