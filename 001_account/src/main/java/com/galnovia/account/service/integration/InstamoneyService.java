/*
 * Asks the account facade for a fixed virtual account used for repayment on the INSTAMONEY
 * channel. The request is tagged with the CREDINEX platform and the configured clientId.
 */
package com.galnovia.account.service.integration;

import com.galnovia.account.api.type.RepaymentBank;
import com.galnovia.protoss.api.request.account.virtual.VirtualAccountRequest;
import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.response.account.VirtualAccountDTO;
import com.galnovia.protoss.api.type.ChannelType;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class InstamoneyService extends PaymentIntegration {

    @Value("${instamoney.clientId}")
    private String clientId;

    public VirtualAccountDTO createRepaymentVirtualAccount(String customerId, RepaymentBank bankCode, String name) {
        // The request is built inside the supplier, so building and calling both run within
        // execWithResult. bankCode.name() supplies the enum constant name as the repayment type. A
        // null bankCode throws before the facade is called.
        return execWithResult(() -> {
           VirtualAccountRequest request = new VirtualAccountRequest();
           request.setRepaymentType(bankCode.name());
           request.setPlatformName(PlatformName.CREDINEX);
           request.setClientId(clientId);
           request.setCustomerName(name);
           request.setUserId(customerId);
           request.setChannelType(ChannelType.INSTAMONEY);

           return accountFacade.createFixedVaNumber(request);
        });
    }
}
