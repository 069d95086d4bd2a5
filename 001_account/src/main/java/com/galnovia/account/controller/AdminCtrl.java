package com.galnovia.account.controller;

import com.google.common.base.Joiner;
import com.yinsan.common.utils.response.DataResponse;
import com.yinsan.common.utils.response.Response;
import com.galnovia.account.api.dto.AccountStatusDTO;
import com.galnovia.account.api.dto.BillRepaymentPageReq;
import com.galnovia.account.api.dto.PaymentOrderDTO;
import com.galnovia.account.api.enums.CsvImportTaskType;
import com.galnovia.account.api.request.CreateUserVaRequest;
import com.galnovia.account.api.vo.CollectBillInfo;
import com.galnovia.account.api.vo.CreditBillDetailVO;
import com.galnovia.account.domain.account.number.VirtualAccount;
import com.galnovia.account.domain.csv.importer.CsvImporterStrategy;
import com.galnovia.account.file.CreditBalanceAmountAdjustCsvFileParser;
import com.galnovia.account.file.FileCheck;
import com.galnovia.account.service.balance.AccountService;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.service.balance.CreditBillService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.balance.VirtualAccountService;
import com.galnovia.account.utils.IdMaker;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Operator endpoints; unlike the user controller they take the customer id as a request or path
 * parameter instead of the userId header.
 */
@RequestMapping("/credinex/account/admin")
@RestController
public class AdminCtrl {
    private static final Logger log = LoggerFactory.getLogger(AdminCtrl.class);
    @Autowired
    private BookService bookService;
    @Autowired
    private AccountService accountService;
    @Autowired
    private CreditBillService creditBillService;
    @Autowired
    private PaymentOrderService paymentOrderService;
    @Autowired
    private VirtualAccountService virtualAccountService;
    @Autowired
    private CreditBalanceAmountAdjustCsvFileParser creditBalanceAmountAdjustCsvFileParser;

    /**
     * 修改账户的状态
     *
     * @param statusDTO {@code AccountStatusDTO }
     * @return {@code Response }
     */
    @PostMapping("/status")
    public Response modifyStatus(@RequestBody AccountStatusDTO statusDTO) {
        // The body carries no @Valid, so no bean validation runs before the status change.
        accountService.modifyStatus(statusDTO);
        return Response.success();
    }

    /**
     * 解冻账户
     *
     * @param customerId {@code String }
     *                   Cannot be null
     * @return {@code Response }
     */
    @GetMapping("/active")
    public Response activeAccount(@RequestParam String customerId) {
        accountService.active(customerId);
        return Response.success();
    }

    /**
     * 冻结账户
     *
     * @param customerId {@code String }
     *                   Cannot be null
     * @return {@code Response }
     */
    @GetMapping("/inactive")
    public Response inactiveAccount(@RequestParam String customerId) {
        accountService.freeze(customerId);
        return Response.success();
    }

    /**
     * 激活账户
     *
     * @param customerId {@code String }
     *                   Cannot be null
     * @return {@code Response }
     */
    @GetMapping("/test/active")
    public Response testActiveAccount(@RequestParam String customerId) {
        // Makes the same call as the /active endpoint, under a separate path.
        accountService.active(customerId);
        return Response.success();
    }

    @PostMapping("/user/va")
    public DataResponse<String> createUserVa(@RequestBody @Valid CreateUserVaRequest request) {
        // Uses the same query-or-create call as the user-facing repayment number endpoint, with
        // customer and bank taken from the validated body.
        VirtualAccount virtualAccount = virtualAccountService.queryOrCreateRepaymentNumber(request.getCustomerId(), request.getBankCode());
        // Example: number 123, channel type C and bank code B give "123-C-B"; Guava's Joiner
        // throws NullPointerException if any of the three is null.
        return DataResponse.success(Joiner.on("-").join(virtualAccount.getAccountNumber(), virtualAccount.getChannelType(), virtualAccount.getBankCode()));
    }

    /**
     * 根据条件查询还款信息
     *
     * @param pageReq {@code BillRepaymentPageReq }
     *                Cannot be null
     * @return {@code DataResponse }
     */
    @GetMapping("/repayment/bill")
    public DataResponse queryRepaymentBill(@Valid @ModelAttribute() BillRepaymentPageReq pageReq) {
        // @ModelAttribute binds the page request from query parameters, and @Valid then checks it
        // before the query runs.
        return DataResponse.success(creditBillService.queryRepaymentBill(pageReq));
    }

    /**
     * 获取账单的订单流水列表
     *
     * @param billId {@code Long }
     *               Cannot be null
     * @return {@code DataResponse<List<PaymentOrderDTO>> }
     */
    @GetMapping("/bill/{billId}/orders")
    public DataResponse<List<PaymentOrderDTO>> queryBillOrders(@PathVariable("billId") Long billId) {
        return DataResponse.success(paymentOrderService.queryByBillId(billId));
    }

    /**
     * 获取所有账单的总账单抽象
     *
     * @param customerId {@code String }
     *                   Cannot be null
     * @return {@code DataResponse<CollectBillInfo> }
     */
    @GetMapping("/collect/{customerId}")
    public DataResponse<CollectBillInfo> queryCollectBillTotal(@PathVariable("customerId") String customerId) {
        return DataResponse.success(creditBillService.queryCollectBillInfo(customerId));
    }

    /**
     * 获取所有账单的抽象列表
     *
     * @param customerId {@code String }
     *                   Cannot be null
     * @return {@code DataResponse<List<CreditBillDetailVO>> }
     */
    @GetMapping("/collect/bill/{customerId}")
    public DataResponse<List<CreditBillDetailVO>> queryCollectBills(@PathVariable("customerId") String customerId) {
        return DataResponse.success(creditBillService.queryCollectBills(customerId));
    }

    /**
     * 生成指定数量的交易ID
     * @param count 数量
     * @return ID列表
     */
    @GetMapping("/transaction/ids")
    public Response getTransactionId(@RequestParam int count) {
        List<Long> ids = new ArrayList<>();
        // A count of zero or below yields an empty list; each id comes from its own IdMaker call.
        for (int i = 0; i < count; i++) {
            ids.add(IdMaker.getLongId());
        }
        return DataResponse.success(ids);
    }


    /**
     * 批量调整授信额度: a CSV of customer id, old line and new line (first row the header); each
     * row adjusts the customer's line and is recorded APPROVED or REJECTED under one import task.
     *
     * @param file {@code MultipartFile }
     *             Cannot be empty
     * @return {@code Response }
     */
    @PostMapping("/credit/balance/amount/adjust")
    public Response adjustCreditBalanceAmount(@RequestParam("file") MultipartFile file) {
        // The file is checked before it is read, so parsing and import happen only after
        // FileCheck.check returns.
        FileCheck.check(file);
        // The whole parsed result is handed to the importer at once, with the task type choosing
        // how it is imported.
        CsvImporterStrategy.importCsv(CsvImportTaskType.CREDIT_BALANCE_AMOUNT_ADJUSTMENT,
                creditBalanceAmountAdjustCsvFileParser.readFile(file));
        return Response.success();
    }
}
