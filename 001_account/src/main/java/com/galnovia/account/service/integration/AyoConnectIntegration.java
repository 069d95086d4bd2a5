/*
 * Calls the account facade for bill inquiry, product listing and transfer-out. Each call goes
 * through execWithResult, so a non-success response becomes a BusinessException and otherwise the
 * data is returned. Every request carries the CREDINEX platform name and the configured
 * clientName. Payment also wraps the transfer with the configured privateKey through SafeRequest.
 */
package com.galnovia.account.service.integration;

import com.galnovia.account.common.assemble.PaymentOrderAssemble;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.protoss.api.request.ayo.InquiryRequest;
import com.galnovia.protoss.api.request.ayo.ProductListRequest;
import com.galnovia.protoss.api.request.pay.TransferRequest;
import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.response.ayo.InquiryResponse;
import com.galnovia.protoss.api.response.ayo.ProductListResponse;
import com.galnovia.protoss.api.safe.SafeRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AyoConnectIntegration extends PaymentIntegration{

    @Value("${privateKey}")
    private String privateKey;

    @Value("${ayo.clientName}")
    private String clientName;



    /**
     * The number argument becomes the request's account number; userId and productCode are passed
     * through unchanged.
     */
    public InquiryResponse inquiry(String userId, String productCode, String number) {

        InquiryRequest inquiryRequest = new InquiryRequest();

        inquiryRequest.setPlatformName(PlatformName.CREDINEX);
        inquiryRequest.setUserId(userId);
        inquiryRequest.setClientName(clientName);
        inquiryRequest.setAccountNumber(number);
        inquiryRequest.setProductCode(productCode);

        return execWithResult(()-> accountFacade.inquiry(inquiryRequest));
    }


    /**
     * biller and category are passed to the facade as given, and the list it returns is handed
     * back as-is.
     */
    public List<ProductListResponse> products(String userId, String biller, String category) {

        ProductListRequest productListRequest = new ProductListRequest();
        productListRequest.setPlatformName(PlatformName.CREDINEX);
        productListRequest.setUserId(userId);
        productListRequest.setClientName(clientName);
        productListRequest.setBiller(biller);
        productListRequest.setCategory(category);

        return execWithResult(() -> accountFacade.products(productListRequest));
    }


    public PaymentResult payment(PaymentOrder order, CreditBalance balance, String productCode) {

        // The assembler builds the transfer from the order and balance, adding clientName and
        // productCode.
        TransferRequest transferRequest = PaymentOrderAssemble.toTransferAyoRequest(order, balance, clientName, productCode);

        // buildTransferOutRequest wraps the transfer with privateKey before it is sent to
        // transferOut.
        SafeRequest request = SafeRequest.buildTransferOutRequest(transferRequest, privateKey);

        return execWithResult(() -> accountFacade.transferOut(request));
    }
}
