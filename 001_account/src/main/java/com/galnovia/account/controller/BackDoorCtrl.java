/*
 * Exposes administrative endpoints that trigger account jobs by hand. These include interest
 * calculation for a bill or a customer, the daily omission check, unfinished-order handling,
 * omission bill creation, a history report, mock consumption, logical deletion of a pay password,
 * and reading or overriding the accounting date. Some calls run on the request thread. Others are
 * handed to CompletableFuture.runAsync and report success before the work has run.
 */
package com.galnovia.account.controller;

import com.yinsan.common.utils.response.DataResponse;
import com.yinsan.common.utils.response.Response;
import com.galnovia.account.service.balance.BookService;
import com.galnovia.account.service.balance.CreditBillService;
import com.galnovia.account.service.balance.InterestService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.balance.pay.PaySecureService;
import com.galnovia.account.service.integration.AfReportService;
import com.galnovia.account.service.job.DailyInterestService;
import com.galnovia.account.utils.AccountDateUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/credinex/account/admin")
public class BackDoorCtrl {

    @Autowired
    private InterestService interestService;

    @Autowired
    private DailyInterestService dailyInterestService;

    @Autowired
    private PaymentOrderService paymentOrderService;

    @Autowired
    private CreditBillService creditBillService;

    @Autowired
    private AfReportService afReportService;

    @Autowired
    private BookService bookService;

    @Autowired
    private PaySecureService paySecureService;

    @GetMapping("/calculate/interest/{billId}")
    public Response calculateInterest(@PathVariable Long billId){
        interestService.calculate(billId);
        return Response.success();
    }

    @GetMapping("/account/calculate/interest")
    public Response calculateInterest(){
        dailyInterestService.checkOmissionForBackDoor();
        return Response.success();
    }

    @GetMapping("/calculate/interest/customer/{id}")
    public Response calculateInterestForCustomer(@PathVariable String id){
        // runAsync uses the common ForkJoinPool, so success is returned at once and any exception
        // in the task never reaches the caller.
        CompletableFuture.runAsync(() -> interestService.calculateInterestOfCustomer(id));
        return Response.success();
    }

    @GetMapping("/handler/delay/orders")
    public Response handlerDelayOrder() {
        // Runs on the request thread, so the response waits until handling finishes.
        paymentOrderService.handleUnFinishOrder();
        return Response.success();
    }

    @GetMapping("/account/calculate/date")
    public Response setCalculateDate(@RequestParam Integer y, @RequestParam Integer m, @RequestParam Integer d) {
        // LocalDate.of throws before anything changes if the parts are invalid, for example m=13.
        // setNow runs before the async check is queued, so the check sees the new date.
        AccountDateUtils.setNow(LocalDate.of(y, m, d));
        CompletableFuture.runAsync(() -> dailyInterestService.checkOmissionForBackDoor());
        return Response.success();
    }

    @GetMapping("/create/bill")
    public Response createBill(@RequestParam("customerIds") String customerIds) {
        // The ids are split on commas only, so "a,b" gives ["a","b"] but "a, b" gives ["a"," b"]
        // with the space kept; Arrays.asList returns a fixed-size list.
        CompletableFuture.runAsync(() -> creditBillService.createOmissionBill(Arrays.asList(customerIds.split(","))));
        return Response.success();
    }

    @GetMapping("/account/date")
    public Response getCalculateDate() {
        // Returns whatever AccountDateUtils currently holds, including a value set through the
        // calculate/date endpoint.
        return DataResponse.success(AccountDateUtils.getNow());
    }

    @GetMapping("/mock/consumption/{customerId}/{amount}")
    public Response consumptionMock(@PathVariable String customerId, @PathVariable BigDecimal amount) {
        // The amount path segment is bound to a BigDecimal, and the arguments are passed in
        // reverse order to the path, amount first.
        bookService.consumptionMock(amount, customerId);
        return Response.success();
    }

    @GetMapping("/report/af/history/data")
    public Response reportAfHistoryData() {
        afReportService.reportHistoryData();
        return Response.success();
    }

    @DeleteMapping("/account/pay/password")
    public Response logicallyDeleteAccountPayPassword(@RequestParam("customerId")String customerId) {
        // Runs synchronously for the single customerId given as a query parameter.
        paySecureService.logicallyDeletePassword(customerId);
        return Response.success();
    }

    //测试库日期-账单mock
    @GetMapping("/mock/account/calculate/date")
    public Response setCalculateDateMock(@RequestParam Long billId, @RequestParam Integer y, @RequestParam Integer m, @RequestParam Integer d) {
        // Unlike setCalculateDate, this does not call setNow here; the date goes to
        // interestService together with one billId, and the call is synchronous.
        interestService.testDailyInterestMock(billId, LocalDate.of(y, m, d));
        return Response.success();
    }
}
