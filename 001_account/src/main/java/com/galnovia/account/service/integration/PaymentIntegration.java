/*
 * Base for the payment channels: holds the injected account facade that subclasses call, and looks
 * up a transfer's status.
 */
package com.galnovia.account.service.integration;

import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.protoss.api.facade.ProtossAccountFacade;
import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.response.PaymentResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PaymentIntegration extends Integration {

    @Autowired
    protected ProtossAccountFacade accountFacade;


    public PaymentResult queryOrderStatus(PaymentOrder order) {
        // The order id, as a string, is the lookup key, together with the CREDINEX platform name.
        return execWithResult(() -> accountFacade.queryTransferStatus(String.valueOf(order.getId()), PlatformName.CREDINEX));
    }
}
