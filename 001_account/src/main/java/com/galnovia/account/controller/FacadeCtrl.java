package com.galnovia.account.controller;

import com.yinsan.common.utils.response.DataResponse;
import com.yinsan.common.utils.response.Response;
import com.galnovia.account.api.AccountFacade;
import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.api.dto.LoanNegotiateDTO;
import com.galnovia.account.api.dto.PhoneDTO;
import com.galnovia.account.api.dto.RiskControlTaskResultDTO;
import com.galnovia.account.api.request.BillCollectionInfoPageReq;
import com.galnovia.account.api.vo.BillCollectionInfo;
import com.galnovia.account.api.vo.OverviewVO;
import com.galnovia.account.api.vo.PageResponse;
import com.galnovia.account.service.balance.AccountService;
import com.galnovia.account.service.balance.CreditBillService;
import com.galnovia.account.service.risk.control.AbstractRiskControlTaskResultHandler;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Serves AccountFacade, the account's Feign API for other services; the mappings and parameter
 * bindings come from the interface.
 */
@RestController
@RequestMapping("/facade")
public class FacadeCtrl implements AccountFacade {
    @Autowired
    private AccountService accountService;
    @Autowired
    private CreditBillService creditBillService;

    @Override
    public Response createAccount(@Valid CustomerDTO customerDTO) {
        accountService.createAccount(customerDTO);
        return Response.success();
    }

    @Override
    public Response queryCustomerOverdueInfo(String customerId) {
        return DataResponse.success(creditBillService.queryOverdueInfo(customerId));
    }

    @Override
    public Response customerCollect(List<String> customerIds) {
        return DataResponse.success(creditBillService.queryCustomerCollect(customerIds));
    }

    @Override
    public DataResponse<PageResponse<BillCollectionInfo>> queryCollectionInfo(BillCollectionInfoPageReq pageReq) {
        return DataResponse.success(creditBillService.queryCollectionInfo(pageReq));
    }

    @Override
    public DataResponse<List<BillCollectionInfo>> collectBills(List<Long> billIds) {
        return DataResponse.success(creditBillService.queryCollectionInfoByBillIds(billIds));
    }

    /**
     * An old phone with no balance is refused with BusinessException; otherwise the balance and
     * every bill with that phone take the new one.
     */
    @Override
    public Response modifyPhone(@Valid PhoneDTO phoneDTO) {
        accountService.modifyPhone(phoneDTO);
        return Response.success();
    }

    @Override
    public DataResponse<LoanNegotiateDTO> loanNegotiate(String id, Long billId) {
        return DataResponse.success(creditBillService.loanNegotiate(id, billId));
    }

    /**
     * An unknown user makes the overview throw BusinessException instead of returning empty data.
     */
    @Override
    public DataResponse<OverviewVO> queryAccountOverview(String userId) {
        return DataResponse.success(accountService.queryOverviewDTO(userId));
    }

    /**
     * Keeps the given ids that have a credit account and no successful consumption; an empty list
     * comes back empty without querying orders.
     */
    @Override
    public DataResponse<List<String>> queryNotTransactionUserIds(List<String> userIds) {
        return DataResponse.success(accountService.queryNotTradedUserIds(userIds));
    }

    /**
     * Success is returned only if the handler dispatch returns without throwing.
     */
    @Override
    public Response handleDuringLoanRiskControlTaskCallback(@Valid RiskControlTaskResultDTO riskControlTaskResultDTO) {
        AbstractRiskControlTaskResultHandler.handle(riskControlTaskResultDTO);
        return Response.success();
    }
}
