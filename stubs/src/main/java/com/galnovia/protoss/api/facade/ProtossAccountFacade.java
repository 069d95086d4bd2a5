// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): its account facade, as a Feign client.
package com.galnovia.protoss.api.facade;

import com.galnovia.protoss.api.request.account.virtual.VirtualAccountRequest;
import com.galnovia.protoss.api.request.ayo.InquiryRequest;
import com.galnovia.protoss.api.request.ayo.ProductListRequest;
import com.galnovia.protoss.api.request.kas.KasOpenAccountDTO;
import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.response.DataResponse;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.response.Response;
import com.galnovia.protoss.api.response.account.VirtualAccountDTO;
import com.galnovia.protoss.api.response.ayo.InquiryResponse;
import com.galnovia.protoss.api.response.ayo.ProductListResponse;
import com.galnovia.protoss.api.safe.SafeRequest;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Accounts, transfers and Ayo bill payments of the "protoss" service.
 */
@FeignClient(contextId = "protossAccountFacade", name = "protoss", path = ProtossAccountFacade.PATH)
public interface ProtossAccountFacade {

    String PATH = "/facade/account";

    @PostMapping("/createFixedVaNumber")
    DataResponse<VirtualAccountDTO> createFixedVaNumber(@RequestBody VirtualAccountRequest request);

    @PostMapping("/ayo/inquiry")
    DataResponse<InquiryResponse> inquiry(@RequestBody InquiryRequest request);

    @PostMapping("/ayo/products")
    DataResponse<List<ProductListResponse>> products(@RequestBody ProductListRequest request);

    @PostMapping("/transferOut")
    DataResponse<PaymentResult> transferOut(@RequestBody SafeRequest request);

    @GetMapping("/queryWalletBalance")
    DataResponse<BigDecimal> queryWalletBalance(@RequestParam("accountNumber") String accountNumber);

    @GetMapping("/queryTransferStatus")
    DataResponse<PaymentResult> queryTransferStatus(@RequestParam("orderId") String orderId,
                                                    @RequestParam("platformName") PlatformName platformName);

    @PostMapping("/kas/openAccount")
    Response openAccountOfKas(@RequestBody KasOpenAccountDTO request);
}
