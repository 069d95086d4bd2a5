/*
 * Opens a wallet account, makes transfers and reads a wallet balance through the account facade
 * for the configured kas client. openAccount uses exec, which returns no result; pay and
 * queryWalletBalance use execWithResult. All three throw BusinessException on a non-success
 * response.
 */
package com.galnovia.account.service.integration;

import com.galnovia.account.common.assemble.PaymentOrderAssemble;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.protoss.api.request.kas.KasOpenAccountDTO;
import com.galnovia.protoss.api.request.pay.TransferRequest;
import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.safe.SafeRequest;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class KasProQrisPayIntegration extends PaymentIntegration{

    @Value("${privateKey}")
    private String privateKey;

    @Value("${kas.clientName}")
    private String clientName;

    public void openAccount(CreditBalance balance) {
        KasOpenAccountDTO dto = new KasOpenAccountDTO();
        dto.setUserId(balance.getCustomerId());
        dto.setChannelType(balance.getChannelType());
        dto.setPlatformName(PlatformName.CREDINEX);
        dto.setMobileNumber(balance.getCustomerPhone());
        dto.setEmail(balance.getCustomerEmail());
        dto.setClientName(clientName);
        // getCustomerNames() must return at least three entries. Index 0 becomes the first name,
        // index 2 the middle name and index 1 the last name. Fewer entries throw
        // ArrayIndexOutOfBoundsException before the facade is called.
        String[] customerNames = balance.getCustomerNames();
        dto.setFirstName(customerNames[0]);
        dto.setMiddleName(customerNames[2]);
        dto.setLastName(customerNames[1]);
        exec(() -> accountFacade.openAccountOfKas(dto));

    }


    public PaymentResult pay(PaymentOrder order, CreditBalance balance) {

        TransferRequest transferRequest = PaymentOrderAssemble.toTransferRequest(order, balance, clientName);

        // The transfer is wrapped with privateKey by SafeRequest before transferOut is called.
        SafeRequest request = SafeRequest.buildTransferOutRequest(transferRequest, privateKey);

        return execWithResult(() -> accountFacade.transferOut(request));
    }


    public BigDecimal queryWalletBalance(String accountNumber) {
        return execWithResult(() -> accountFacade.queryWalletBalance(accountNumber));
    }
}
