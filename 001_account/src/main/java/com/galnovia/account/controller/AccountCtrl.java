/*
 * Serves the user-facing account endpoints under /account: QR code checks, payments and order
 * status, repayment banks and virtual account numbers, balances, bills, repayment days, wallet
 * balance and the payment password. Each handler takes the caller's id from the userId request
 * header where it needs one. It hands the work to one of the injected service beans and wraps the
 * result in DataResponse, or returns a bare Response success. The two QR endpoints parse a payment
 * code into a map keyed by Block ids and run the merchant blacklist check before answering. The
 * pay endpoint runs the daily total check before the payment request.
 */
package com.galnovia.account.controller;

import com.alibaba.fastjson.JSON;
import com.yinsan.common.utils.response.DataResponse;
import com.yinsan.common.utils.response.Response;
import com.galnovia.account.api.dto.BillDetailPageReq;
import com.galnovia.account.api.dto.BillRepaymentDayReq;
import com.galnovia.account.api.dto.PageReq;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.QRCodeResultDTO;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.api.request.PayPwdReq;
import com.galnovia.account.api.type.RepaymentBank;
import com.galnovia.account.api.type.UserCreditVO;
import com.galnovia.account.api.vo.BillDetailVO;
import com.galnovia.account.api.vo.BillRepaymentVO;
import com.galnovia.account.api.vo.CreditBillVO;
import com.galnovia.account.api.vo.OverviewVO;
import com.galnovia.account.api.vo.RepaymentDayVO;
import com.galnovia.account.common.enums.Block;
import com.galnovia.account.domain.account.number.VirtualAccount;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.service.balance.AccountService;
import com.galnovia.account.service.balance.CreditBillService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.balance.VirtualAccountService;
import com.galnovia.account.service.balance.pay.PayRuleService;
import com.galnovia.account.service.balance.pay.PaySecureService;
import com.galnovia.account.service.installment.InstallmentService;
import com.galnovia.account.utils.EventPublisher;
import com.galnovia.account.utils.KasCodeSpecification;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/account")
public class AccountCtrl {
    private static final Logger log = LoggerFactory.getLogger(AccountCtrl.class);
    @Autowired
    private AccountService accountService;
    @Autowired
    private CreditBillService creditBillService;
    @Autowired
    private PaymentOrderService paymentOrderService;
    @Autowired
    private VirtualAccountService virtualAccountService;
    @Autowired
    private PayRuleService payRuleService;
    @Autowired
    private PaySecureService paySecureService;

    @Autowired
    private InstallmentService installmentService;

    /**
     * The bill id comes from the path and the user id from the header. A plain success is returned
     * only once the service call comes back, so any failure reaches the client as an exception
     * rather than as a response body.
     */
    @PostMapping("/min/repay/bill/{billId}")
    public Response minRepayInstallment(@RequestHeader String userId, @PathVariable Long billId) {
        installmentService.minRepayInstallment(userId, billId);
        return Response.success();
    }

    /**
     * The parsed map is looked up twice with the Block.MERCHANT_NAME id, once for the blacklist
     * check and once for the answer. The merchant name is only returned after
     * checkMerchantBlackList has returned.
     */
    @GetMapping("/qr/verify")
    public DataResponse<String> verifyKasQrInfo(@RequestParam("paymentCode") String paymentCode) {
        Map<String, String> map = KasCodeSpecification.parse(paymentCode);
        payRuleService.checkMerchantBlackList(map.get(Block.MERCHANT_NAME.getId()));
        return DataResponse.success(map.get(Block.MERCHANT_NAME.getId()));
    }

    /**
     * This works like the first version, but it also returns the transaction amount as the raw
     * string taken from the parsed map. If the code carries no amount entry, Map.get yields null
     * and the DTO holds null for it.
     */
    @GetMapping("/qr/verifyV2")
    public DataResponse<QRCodeResultDTO> verifyKasQrInfoV2(@RequestParam("paymentCode") String paymentCode) {
        Map<String, String> map = KasCodeSpecification.parse(paymentCode);
        payRuleService.checkMerchantBlackList(map.get(Block.MERCHANT_NAME.getId()));
        QRCodeResultDTO dto = new QRCodeResultDTO(map.get(Block.MERCHANT_NAME.getId()),
                map.get(Block.TRANSACTION_AMOUNT.getId()));
        return DataResponse.success(dto);
    }


    /**
     * checkTotalInDay takes no arguments, so nothing from this user or request is passed to it
     * before requestPay runs. The request is logged as JSON first. The success log is reached only
     * if requestPay returns.
     */
    @PostMapping("/pay")
    public DataResponse<PayResult> pay(@RequestHeader String userId, @RequestBody @Valid RequestPayDTO dto) {
        log.info("start to pay: {}", JSON.toJSONString(dto));
        paymentOrderService.checkTotalInDay();
        PayResult result = accountService.requestPay(userId, dto);
        log.info("pay success: {}", JSON.toJSONString(result));
        return DataResponse.success(result);
    }

    /**
     * The order is looked up with both the caller's header id and the path order id.
     */
    @GetMapping("/pay/order/{orderId}")
    public DataResponse<PayResult> payOrderStatus(@RequestHeader String userId, @PathVariable("orderId") Long orderId) {
        PayResult result = paymentOrderService.queryOrderStatus(userId, orderId);
        return DataResponse.success(result);
    }

    /**
     * This returns every RepaymentBank constant in declaration order, with no per-user filtering.
     */
    @GetMapping("/repayment/banks")
    public DataResponse<RepaymentBank[]> querySupportBank() {
        RepaymentBank[] repaymentBanks = RepaymentBank.values();
        return DataResponse.success(repaymentBanks);
    }


    /**
     * Spring converts the path segment to a RepaymentBank constant by name, so an unknown code
     * fails binding before the service is called. Only the account number of the resulting
     * VirtualAccount is sent back.
     */
    @GetMapping("/virtual/repayment/{bankCode}")
    public DataResponse<String> queryRepaymentNumber(@RequestHeader String userId, @PathVariable RepaymentBank bankCode) {
        VirtualAccount virtualAccount = virtualAccountService.queryOrCreateRepaymentNumber(userId, bankCode);
        return DataResponse.success(virtualAccount.getAccountNumber());
    }

    /**
     * 获取当前用户的余额信息
     *
     * @param userId {@code String }
     *               Cannot be null
     * @return {@code DataResponse<UserCreditVO> }
     */
    @GetMapping("/balance")
    public DataResponse<UserCreditVO> queryAccount(@RequestHeader String userId) {
        return DataResponse.success(accountService.queryUserCreditVOByCustomerId(userId));
    }

    /**
     * 返回当前用户的各类余额信息
     *
     * @param userId {@code String }
     *               Cannot be null
     * @return {@code DataResponse<OverviewVO> }
     */
    @GetMapping("/overview")
    public DataResponse<OverviewVO> queryAccountOverview(@RequestHeader String userId) {
        // The QUERY_ACCOUNT_OVERVIEW event is published before the overview is computed. It is
        // therefore published even when queryOverviewDTO then fails.
        EventPublisher.publish(new InnerEvent(InnerEventName.QUERY_ACCOUNT_OVERVIEW, userId));
        return DataResponse.success(accountService.queryOverviewDTO(userId));
    }

    /**
     * 获取最新一期的账单
     *
     * @param userId {@code String }
     *               Cannot be null
     * @return {@code DataResponse<CreditBillVO> }
     */
    @GetMapping("/bill/last")
    public DataResponse<CreditBillVO> queryBillLast(@RequestHeader String userId) {
        return DataResponse.success(accountService.queryBillLast(userId));
    }

    /**
     * 获取历史账单列表
     *
     * @param pageReq {@code PageReq }
     *                Cannot be null
     * @return {@code DataResponse<List<CreditBillVO>> }
     */
    @GetMapping("/bill/history")
    public DataResponse<List<CreditBillVO>> billHistory(@RequestHeader String userId, @Valid PageReq pageReq) {
        // PageReq is bound from the query parameters and checked by bean validation. The user id
        // goes to the service alongside it.
        return DataResponse.success(creditBillService.queryBillHistory(userId, pageReq));
    }

    /**
     * 获取用户的账单还款日
     *
     * @param userId {@code String }
     *               Cannot be null
     * @return {@code DataResponse<RepaymentDayVO> }
     */
    @GetMapping("/bill/repayment/day")
    public DataResponse<RepaymentDayVO> queryBalanceRepaymentDay(@RequestHeader String userId) {
        return DataResponse.success(accountService.queryRepaymentDayByCustomerId(userId));
    }

    /**
     * 预览指定账单还款日
     *
     * @param userId {@code String }
     *               Cannot be null
     * @return {@code DataResponse }
     */
    @GetMapping("/bill/repayment/day/preview")
    public Response repaymentDayPreview(@RequestHeader String userId, @RequestParam Integer repaymentDay) {
        // repaymentDay is a required query parameter, so a request without it is rejected by
        // Spring before the service runs. The chosen day is passed through unchanged with the user
        // id.
        return DataResponse.success(accountService.repaymentDayPreview(userId, repaymentDay));
    }

    /**
     *  获取当前账单的还款日期
     *
     * @param userId {@code String }
     *               Cannot be null
     * @return {@code Response }
     */
    @GetMapping("/bill/repayment/day/current")
    public Response currentRepaymentDay(@RequestHeader String userId) {
        // This reads the repayment date of the current bill for the caller. It differs from
        // queryBalanceRepaymentDay, which reads the user's configured repayment day.
        return DataResponse.success(accountService.currentBillRepaymentDay(userId));
    }

    /**
     * 修改用户账单还款日
     *
     * @param userId {@code String }
     *               Cannot be null
     * @return {@code Response }
     */
     @PostMapping("/bill/repayment/day")
     public Response modifyRepaymentDay(@RequestHeader String userId,@RequestBody @Valid BillRepaymentDayReq repaymentDayReq) {
         // The body is validated first, then only its repaymentDay value is forwarded with the
         // header user id.
         accountService.modifyRepaymentDay(userId,repaymentDayReq.getRepaymentDay());
         return Response.success();
     }


    /**
     * 查询账单的子还款码
     *
     * @param userId {@code String }
     *                   Cannot be null
     * @param billId     {@code Long }
     *                   Cannot be null
     * @return {@code DataResponse<BillRepaymentVO> }
     */
    @GetMapping("/bill/paymentCode")
    public Response queryBillPaymentCode(@RequestHeader String userId, @RequestParam Long billId) {
        // billId is a required query parameter and is passed together with the caller's id, so the
        // service receives both to find the sub repayment code.
        BillRepaymentVO billRepaymentVO = virtualAccountService.queryCustomerRepaymentNumber(userId, billId);
        return DataResponse.success(billRepaymentVO);
    }

    /**
     * 查询用户的订单列表
     *
     * @param userId  {@code String }
     *                Cannot be null
     * @param pageReq {@code BillDetailPageReq }
     *                分页数据
     *                Cannot be null
     * @return {@code DataResponse<List<BillDetailVO>> }
     */
    @GetMapping("/bill/orders")
    public DataResponse<List<BillDetailVO>> queryOrder(@RequestHeader String userId, @Valid BillDetailPageReq pageReq) {
        // BillDetailPageReq is bound from query parameters and validated before the service pages
        // through the caller's orders.
        return DataResponse.success(paymentOrderService.queryByCustomerId(userId, pageReq));
    }

    @GetMapping("/wallet/balance")
    public DataResponse<BigDecimal> queryAccountWalletBalance(@RequestHeader String userId) {
        // Any exception from queryWalletBalance is caught here. The caller then gets a success
        // with a zero balance of 0.00, so an error and an empty wallet look the same to the
        // client.
        try {
            return DataResponse.success(accountService.queryWalletBalance(userId));
        } catch(Exception e) {
            // There is one placeholder and a trailing exception, so SLF4J logs e as the throwable
            // with its stack trace, at info level.
            log.info("queryAccountWalletBalance userId={}", userId, e);
            return DataResponse.success(new BigDecimal("0.00"));
        }
    }

    @PostMapping("/password")
    public Response setPassword(@RequestHeader String userId, @RequestBody PayPwdReq payPwdReq) {
        // Only the hashed password field is forwarded. The body has no @Valid, so no bean
        // validation runs on it before the service call.
        paySecureService.setPassword(userId, payPwdReq.getHashPwd());
        return Response.success();
    }

    @GetMapping("/password")
    public DataResponse<Boolean> hasSetPassword(@RequestHeader String userId) {
        // This returns whether the caller has a payment password set, as a Boolean from the secure
        // service.
        return DataResponse.success(paySecureService.hasSetPassword(userId));
    }
}
