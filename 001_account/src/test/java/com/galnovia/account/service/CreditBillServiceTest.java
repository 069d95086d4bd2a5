/*
 * Read-only integration tests for CreditBillService against a full Spring Boot context. Each test
 * calls one query with fixed customer ids or default page requests. It prints the result as JSON,
 * sometimes wrapped in DataResponse.success, and asserts nothing, so it fails only if the query
 * throws.
 */
package com.galnovia.account.service;

import com.alibaba.fastjson.JSON;
import com.yinsan.common.utils.response.DataResponse;
import com.galnovia.account.AccountApplication;
import com.galnovia.account.api.dto.BalanceBillInfoDTO;
import com.galnovia.account.api.dto.BillRepaymentPageReq;
import com.galnovia.account.api.dto.PageReq;
import com.galnovia.account.api.request.BillCollectionInfoPageReq;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.api.vo.BillCollectionInfo;
import com.galnovia.account.api.vo.CreditBillVO;
import com.galnovia.account.api.vo.PageResponse;
import com.galnovia.account.service.balance.CreditBillService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = AccountApplication.class)
public class CreditBillServiceTest {
    private static final Logger log = LoggerFactory.getLogger(CreditBillServiceTest.class);

    @Autowired
    private CreditBillService creditBillService;

    /**
     * An empty PageReq leaves paging to its defaults; history is fetched for customer 10002.
     */
    @Test
    public void queryBillHistory(){
        PageReq pageReq = new PageReq();
        List<CreditBillVO> creditBillVOs = creditBillService.queryBillHistory("10002", pageReq);
        System.out.println(JSON.toJSONString(creditBillVOs));
    }

    /**
     * Passes a request with no fields set, so the query runs unfiltered, with whatever defaults
     * BillRepaymentPageReq holds.
     */
    @Test
    public void queryRepaymentBill(){
        BillRepaymentPageReq pageReq = new BillRepaymentPageReq();
        PageResponse pageResponse = creditBillService.queryRepaymentBill(pageReq);
        System.out.println(JSON.toJSONString(pageResponse));
    }

    @Test
    public void queryCollectionInfo() {
        BillCollectionInfoPageReq pageReq = new BillCollectionInfoPageReq();

        // The result is wrapped in DataResponse.success before serialisation, so the printed JSON
        // has the response envelope around the page.
        PageResponse<BillCollectionInfo> collectionInfo = creditBillService.queryCollectionInfo(pageReq);
        System.out.println(JSON.toJSONString(DataResponse.success(collectionInfo)));
    }

    @Test
    public void queryCustomerCreditCountTest() {
        // Returns, for one customer, a count of bills keyed by BillStatus. It is printed through
        // Map.toString rather than JSON.
        Map<BillStatus, Integer> customerCreditOverviewMap = creditBillService.findBillStatusCountMapByCustomerId("7042555");
        System.out.println(customerCreditOverviewMap);
    }

    @Test
    public void balanceBillInfoDTO() {
        // Fetches the balance figures gathered for risk control for customer 324000.
        BalanceBillInfoDTO infoDTO = creditBillService.riskControlParameterOfBalanceByCustomerId("324000");
        System.out.println(JSON.toJSONString(DataResponse.success(infoDTO)));
    }

}
