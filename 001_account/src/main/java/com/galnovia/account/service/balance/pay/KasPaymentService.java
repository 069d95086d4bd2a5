/*
 * Handles payments made by scanning a QR payment code, as a subclass of the shared payment flow.
 * preCheck validates the code and rejects merchants on the blacklist. For a dynamic code it also
 * requires the amount inside the code to match the requested amount, and then it runs the base
 * checks. createOrderInfo lets the base class build and save the pending order, then parses the
 * same code into a PaymentMerchant tied to that order and saves it as well. execPay passes the
 * order and balance to the QRIS integration, and toPayResult converts the finished order.
 */
package com.galnovia.account.service.balance.pay;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.common.enums.Block;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.order.PaymentMerchant;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.PaymentMerchantService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.integration.KasProQrisPayIntegration;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.account.utils.KasCodeSpecification;
import com.galnovia.protoss.api.response.PaymentResult;

import java.math.BigDecimal;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class KasPaymentService extends PaymentService {

    @Autowired
    private PayRuleService payRuleService;

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private PaymentMerchantService paymentMerchantService;

    @Autowired
    private KasProQrisPayIntegration kasProQrisPayIntegration;

    @Override
    protected CreditBalance preCheck(CreditBalance balance, RequestPayDTO dto) {
        log.info("start check kas QR code");
        // The returned map is keyed by Block ids and supplies the merchant name, initiation method
        // and amount used below.
        Map<String, String> map = KasCodeSpecification.checkQrCode(dto.getPaymentCode());

        //merchant black list check
        payRuleService.checkMerchantBlackList(map.get(Block.MERCHANT_NAME.getId()));

        //check the QR code
        String pointMethod = map.get(Block.POINT_INITIATION_METHOD.getId());
        // Only a dynamic code has its embedded amount compared. For any other initiation method,
        // the requested amount is used as it is.
        if (pointMethod.equalsIgnoreCase(KasCodeSpecification.DYNAMIC_QR)) {
            //check pay amount
            String amount = map.get(Block.TRANSACTION_AMOUNT.getId());
            // The code carries the amount as text, so it is parsed into a BigDecimal before being
            // compared with the requested amount.
            if (!AmountUtils.eq(new BigDecimal(amount), dto.getAmount())) {
                throw new BusinessException("amount is illegal");
            }
        }
        // The QR checks run before the base checks, so a rejected code or merchant fails before
        // risk control and password auth, and it uses up no password attempts.
        return super.preCheck(balance, dto);
    }

    @Override
    protected PayResult toPayResult(PaymentOrder order) {
        return order.toPayResult();
    }

    @Override
    protected PaymentOrder createOrderInfo(CreditBalance balance, RequestPayDTO dto) {
        // The code is parsed before the base class saves the order, so a code that fails to parse
        // stops the payment before any order is written.
        PaymentMerchant paymentMerchant = parsePaymentCode(dto.getPaymentCode());
        PaymentOrder order = super.createOrderInfo(balance, dto);
        // Links the merchant record to the pending order that the base class has just built and
        // saved.
        paymentMerchant.setOrderId(order.getId());
        order.setPaymentMerchant(paymentMerchant);

        // The merchant record is saved separately, after the order.
        paymentMerchantService.save(paymentMerchant);
        return order;
    }

    private PaymentMerchant parsePaymentCode(String code) {
        Map<String, String> map = KasCodeSpecification.parse(code);
        return new PaymentMerchant(map, code);
    }

    @Override
    protected PaymentResult execPay(PaymentOrder order, CreditBalance balance) {
        // Runs inside the base class's per-user lock, after both the order and the merchant record
        // are saved.
        return kasProQrisPayIntegration.pay(order, balance);
    }
}
