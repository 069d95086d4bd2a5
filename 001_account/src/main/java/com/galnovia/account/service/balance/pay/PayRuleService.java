/*
 * Rejects a payment when the QR merchant name appears in the configured blacklist.
 */
package com.galnovia.account.service.balance.pay;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.config.PayRuleConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PayRuleService {

    @Autowired
    private PayRuleConfig payRuleConfig;

    public void checkMerchantBlackList(String merchantName) {
        // Spaces are stripped and the name is upper-cased before lookup, so "Toko Abc" is checked
        // as "TOKOABC". Blacklist entries must be stored in that form to match.
        if (payRuleConfig.getKasMerchantBlackList().contains(merchantName.replace(" ", "").toUpperCase())) {
            throw new BusinessException("Don't supported this merchant");
        }
    }
}
