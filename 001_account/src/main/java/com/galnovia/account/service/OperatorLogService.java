/*
 * Records operator changes to customer accounts: each public method picks a log Type, turns the
 * before and after values into strings and passes them through the addLog overloads. Those
 * overloads build one SystemOperatorLog and save it through the injected repository. Phone,
 * balance and plain status changes carry no remark; only addModifyStatusLog supplies one.
 */
package com.galnovia.account.service;

import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.domain.log.SystemOperatorLog;
import com.galnovia.account.domain.log.SystemOperatorLogRpt;
import com.galnovia.account.domain.log.Type;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OperatorLogService {

    @Autowired
    SystemOperatorLogRpt systemOperatorLogRpt;

    public void addModifyPhoneLog(String customerId, String original, String target) {
        addLog(Type.MODIFY_PHONE, customerId, original, target);
    }

    /**
     * Amounts are logged through BigDecimal.toString, which keeps the scale (1000 with scale 2
     * logs as 1000.00). A null amount throws before anything is saved.
     */
    public void addModifyBalanceLog(String customerId, BigDecimal lineAmount, BigDecimal amount) {
        addLog(Type.BALANCE_AMOUNT, customerId, lineAmount.toString(), amount.toString());
    }

    public void addStatusLog(String customerId, AccountStatus status, AccountStatus accountStatus) {
        addLog(Type.ACCOUNT_STATUS, customerId, status.name(), accountStatus.name());
    }

    /**
     * Uses the same ACCOUNT_STATUS type as addStatusLog; the only difference is the stored remark.
     */
    public void addModifyStatusLog(String customerId, AccountStatus status, AccountStatus accountStatus, String remark) {
        addLog(Type.ACCOUNT_STATUS, customerId, status.name(), accountStatus.name(), remark);
    }

    /**
     * Fills the remark with null so that every log row goes through the single five-argument path
     * below.
     */
    private void addLog(Type type, String customerId, String original, String target) {
        addLog(type, customerId, original, target, null);
    }

    private void addLog(Type type, String customerId, String original, String target, String remark) {
        SystemOperatorLog log = new SystemOperatorLog(type, customerId, original, target, remark);
        systemOperatorLogRpt.save(log);

    }
}
