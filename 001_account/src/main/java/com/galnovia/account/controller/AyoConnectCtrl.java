/*
 * Exposes HTTP endpoints for three payment flows: mobile products, PLN and Telkom. In each, a user
 * identified by the userId request header can list products, run an inquiry, submit a payment and
 * poll it. Listing and inquiry calls go straight to AyoConnectService. Every payment endpoint
 * first calls PaymentOrderService.checkTotalInDay and then the shared
 * AyoConnectService.requestPay. Order status is read back through PaymentOrderService rather than
 * AyoConnectService.
 */
package com.galnovia.account.controller;

import com.alibaba.fastjson.JSON;
import com.yinsan.common.utils.response.DataResponse;
import com.galnovia.account.Env;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.api.dto.ayo.AyoProductListVO;
import com.galnovia.account.api.dto.ayo.InquiryVO;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.balance.ayo.AyoConnectService;

import java.util.List;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/account/ayoconnect")
public class AyoConnectCtrl {

    /**
     * Package-private injected service that handles every listing, inquiry and payment request in
     * this controller.
     */
    @Autowired
    AyoConnectService ayoConnectService;

    /**
     * Used for the daily-total check before each payment and for order status lookups.
     */
    @Autowired
    private PaymentOrderService paymentOrderService;


    /**
     * Shares its method name with the PLN listing below; Spring tells them apart only by path,
     * since this one has two path variables after /products.
     */
    @GetMapping("/products/{mobileNumber}/{category}")
    public DataResponse<List<AyoProductListVO>> products(@RequestHeader String userId, @PathVariable("mobileNumber") String mobileNumber, @PathVariable("category") String category) {
        return DataResponse.success(ayoConnectService.getProductList(userId, mobileNumber, category));
    }

    @GetMapping("/inquiry/{productCode}/{mobileNumber}")
    public DataResponse<InquiryVO> inquiry(@RequestHeader String userId, @PathVariable("productCode") String productCode, @PathVariable("mobileNumber") String mobileNumber) {
        return DataResponse.success(ayoConnectService.inquiry(userId, productCode, mobileNumber));
    }

    /**
     * checkTotalInDay runs first, so requestPay is reached only after that check returns. The
     * result is logged as JSON only once requestPay has returned.
     */
    @PostMapping("/payment")
    public DataResponse<PayResult> payment(@RequestHeader String userId, @Valid @RequestBody RequestPayDTO dto) {
        paymentOrderService.checkTotalInDay();
        PayResult result = ayoConnectService.requestPay(userId, dto);
        log.info("ayoconnect payment success: {}", JSON.toJSONString(result));
        return DataResponse.success(result);
    }

    /**
     * Status is looked up by PaymentOrderService using both the header userId and the numeric
     * orderId from the path.
     */
    @GetMapping("/pay/order/{orderId}")
    public DataResponse<PayResult> payOrderStatus(@RequestHeader String userId, @PathVariable("orderId") Long orderId) {
        PayResult result = paymentOrderService.queryOrderStatus(userId, orderId);
        return DataResponse.success(result);
    }

    /**
     * Overloads the mobile listing by name; the fixed segment /products/pln keeps the two routes
     * apart.
     */
    @GetMapping("/products/pln")
    public DataResponse<List<AyoProductListVO>> products(@RequestHeader String userId) {
        return DataResponse.success(ayoConnectService.getPLNProductList(userId));
    }

    /**
     * Unlike the mobile inquiry, this returns a list of InquiryVO for one product code and house
     * number.
     */
    @GetMapping("/pln/{productCode}/{houseNumber}")
    public DataResponse<List<InquiryVO>> inquiryPln(@RequestHeader String userId, @PathVariable("productCode") String productCode, @PathVariable("houseNumber") String houseNumber) {
        return DataResponse.success(ayoConnectService.inquiryPln(userId, productCode, houseNumber));
    }

    @PostMapping("/pln/payment")
    public DataResponse<PayResult> paymentPln(@RequestHeader String userId, @Valid @RequestBody RequestPayDTO dto) {
        // limitFalse is applied to the request body before the daily check and requestPay, so
        // requestPay sees the changed dto; the mobile payment endpoint skips this call.
        dto.limitFalse();
        paymentOrderService.checkTotalInDay();
        PayResult result = ayoConnectService.requestPay(userId, dto);
        log.info("ayoconnect pln payment success: {}", JSON.toJSONString(result));
        return DataResponse.success(result);
    }

    @GetMapping("/products/telkom")
    public DataResponse<List<AyoProductListVO>> telkomProduct(@RequestHeader String userId) {
        return DataResponse.success(ayoConnectService.getTelkomProductList(userId));
    }

    @GetMapping("/telkom/{accountNumber}")
    public DataResponse<List<InquiryVO>> inquiryTelkom(@RequestHeader String userId, @PathVariable("accountNumber") String accountNumber) {
        // The client does not send a product code: TLIH is used unless Env.isProd() is true, in
        // which case TLIHA replaces it.
        String code = "TLIH";
        if (Env.isProd()) {
            log.info("use telkom code = TLIHA");
            code = "TLIHA";
        }
        return DataResponse.success(ayoConnectService.inquiryTelkom(userId, code, accountNumber));
    }

    @PostMapping("/telkom/payment")
    public DataResponse<PayResult> paymentTelkom(@RequestHeader String userId, @Valid @RequestBody RequestPayDTO dto) {
        // Same order of steps as the PLN payment: limitFalse, then the daily-total check, then
        // requestPay.
        dto.limitFalse();
        paymentOrderService.checkTotalInDay();
        PayResult result = ayoConnectService.requestPay(userId, dto);
        log.info("ayoconnect telkom payment success: {}", JSON.toJSONString(result));
        return DataResponse.success(result);
    }

}
