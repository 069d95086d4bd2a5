/*
 * Stores one payment password hash per customer and checks it before payments. authPassword
 * compares the given hash with the stored one and counts consecutive failures on the PayPassword
 * record. Each failure is also logged separately. Once the count reaches the configured maximum,
 * the record is locked for the configured number of hours. When the pin flag is off, an empty hash
 * skips the check. The remaining methods create the record once, report whether one exists, or
 * mark it deleted.
 */
package com.galnovia.account.service.balance.pay;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.config.PayProperties;
import com.galnovia.account.config.PayRuleConfig;
import com.galnovia.account.domain.account.secure.AuthErrorLog;
import com.galnovia.account.domain.account.secure.AuthErrorLogRpt;
import com.galnovia.account.domain.account.secure.PayPassword;
import com.galnovia.account.domain.account.secure.PayPasswordRpt;

import java.time.LocalDateTime;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class PaySecureService {
    @Autowired
    PayPasswordRpt      payPasswordRpt;
    @Autowired
    AuthErrorLogRpt     authErrorLogRpt;
    @Autowired
    PayRuleConfig       payRuleConfig;
    @Autowired
    PayProperties       payProperties;

    /**
     * Refuses to overwrite an existing record, so changing a password cannot go through this
     * method.
     */
    public void setPassword(String customerId, String hash) {
        PayPassword payPassword = payPasswordRpt.findByCustomerId(customerId);
        if (Objects.nonNull(payPassword)) {
            throw new BusinessException("pay password has been set");
        }
        payPassword = new PayPassword(customerId, hash);
        payPasswordRpt.save(payPassword);
    }

    public void authPassword(String customerId, String hash) {
        if (canJumpAuthPasswordCheck(hash)) {
            return;
        }

        PayPassword payPassword = payPasswordRpt.findByCustomerId(customerId);
        if (Objects.isNull(payPassword)) {throw new BusinessException("please set pay password");}

        LocalDateTime now = LocalDateTime.now();
        // The lock is checked before the hash, so even a correct hash is refused while the lock
        // lasts, and attempts made during the lock are not counted.
        if (Objects.nonNull(payPassword.getLockExpireTime()) && now.isBefore(payPassword.getLockExpireTime())) {
            throw new BusinessException("auth fail too many times, please retry next day");
        }
        // An exact, case-sensitive string match is required. A success clears the failure count,
        // so the limit applies only to consecutive failures.
        if (payPassword.getHashPassword().equals(hash)) {
            payPassword.resetErrorTimes();
            log.info("customer={} auth success for pay", customerId);
            payPasswordRpt.save(payPassword);
            return;
        }

        // Every wrong attempt gets its own error-log record, separate from the counter on the
        // password record.
        createAuthErrorLog(customerId, hash);

        payPassword.increaseErrorTimes();
        // The remaining count is taken before any reset. With a maximum of 5, the fifth failure
        // gives 5 - 5 = 0, sets the lock, and resets the counter. The message then says 0 times
        // left, and the customer gets five attempts again once the lock expires.
        int timesLeft = payRuleConfig.getMaxAuthErrorTime() - payPassword.getErrorTimes();
        if (payPassword.getErrorTimes() >= payRuleConfig.getMaxAuthErrorTime()) {
            payPassword.setLockExpireTime(LocalDateTime.now().plusHours(payRuleConfig.getLockHours()));
            payPassword.resetErrorTimes();
        }
        // The new count or lock is saved before the throw, because every failing path ends in an
        // exception.
        payPasswordRpt.save(payPassword);
        throw new BusinessException(
                "pay password is wrong, " + timesLeft + " times left");
    }

    private boolean canJumpAuthPasswordCheck(String hash) {
        // The check is skipped only when the pin flag is off and the hash is null or empty. With
        // the flag on, an empty hash goes through the normal comparison.
        return !payProperties.getPinFlag() && StringUtils.isEmpty(hash);
    }

    private void createAuthErrorLog(String customerId, String hash) {
        AuthErrorLog authErrorLog = new AuthErrorLog(customerId, hash);
        authErrorLogRpt.save(authErrorLog);
    }

    public Boolean hasSetPassword(String custId) {
        PayPassword payPassword = payPasswordRpt.findByCustomerId(custId);
        return Objects.nonNull(payPassword);
    }

    /**
     * Throws when the customer has no record. Otherwise the record is marked through its own
     * logicallyDelete and saved.
     */
    public void logicallyDeletePassword(String customerId ) {
        log.info("logicallyDeletePassword begin, customerId: {}", customerId);

        PayPassword payPassword = payPasswordRpt.findByCustomerId(customerId);

        if (Objects.isNull(payPassword)) {
            throw new BusinessException("payPassword not found by customerId");
        }
        payPasswordRpt.save(payPassword.logicallyDelete());
    }

}
