package com.galnovia.account.api;

import com.yinsan.common.utils.response.DataResponse;
import com.yinsan.common.utils.response.Response;
import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.api.dto.LoanNegotiateDTO;
import com.galnovia.account.api.dto.PhoneDTO;
import com.galnovia.account.api.dto.RiskControlTaskResultDTO;
import com.galnovia.account.api.request.BillCollectionInfoPageReq;
import com.galnovia.account.api.vo.BillCollectionInfo;
import com.galnovia.account.api.vo.OverviewVO;
import com.galnovia.account.api.vo.PageResponse;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * feign facade
 */
@FeignClient(contextId = "creditAccountFacade", value = "credinex-account", path = "/facade")
public interface AccountFacade {

    /**
     * 创建账户
     * @param customerDTO 客户信息
     */
    @PostMapping(value = "/create", consumes = MediaType.APPLICATION_JSON_VALUE)
    Response createAccount(@RequestBody CustomerDTO customerDTO);

    /**
     * 获取账户逾期信息
     * @param customerId customerId
     * @return 客户的逾期信息
     */
    @GetMapping(value = "/overdue/info")
    Response queryCustomerOverdueInfo(@RequestParam(value = "customerId", required = true) String customerId);

    /**
     * 获取账户计费信息
     * @param customerIds 客户ID集合
     * @return 客户列表
     */
    @PostMapping(value="/collect/info", consumes = MediaType.APPLICATION_JSON_VALUE)
    Response customerCollect(@RequestBody List<String> customerIds);

    /**
     * 账单催收信息
     */
    @PostMapping(value="/bill/collection")
    DataResponse<PageResponse<BillCollectionInfo>> queryCollectionInfo(@RequestBody BillCollectionInfoPageReq pageReq);

    /**
     * 账单催收入口
     */
    @PostMapping(value = "/bill/collect/in", consumes = MediaType.APPLICATION_JSON_VALUE)
    DataResponse<List<BillCollectionInfo>> collectBills(@RequestBody List<Long> billIds);

    /**
     * 修改账户手机
     */
    @PostMapping(value = "/phone", consumes = MediaType.APPLICATION_JSON_VALUE)
    Response modifyPhone(@RequestBody PhoneDTO phoneDTO);

    /**
     * 协商还款申请
     */
    @GetMapping(value = "/user/{id}/bill/{billId}/negotiate")
    DataResponse<LoanNegotiateDTO> loanNegotiate( @PathVariable(value = "id") String id,
                                                  @PathVariable(value = "billId") Long billId);
    /**
     * 根据用户id获取账户概览信息
     */
    @GetMapping(value = "/overview")
    DataResponse<OverviewVO> queryAccountOverview(@RequestParam(value = "userId") String userId);

    /**
     * 获取无交易的用户Id
     */
    @GetMapping(value = "/unTraded")
    DataResponse<List<String>> queryNotTransactionUserIds(@RequestBody List<String> userIds);

    /**
     * 处理贷中风控的异步回调
     */
    @PostMapping(value = "/riskControl/taskCallback")
    Response handleDuringLoanRiskControlTaskCallback(@RequestBody RiskControlTaskResultDTO riskControlTaskResultDTO);
}
