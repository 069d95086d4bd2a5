/*
 * Reacts to the account-overview query event. It turns the customer id carried as a String source
 * into a Long and passes it to CreditBalanceService to submit a task.
 */
package com.galnovia.account.event.inner.handler.customer;

import com.galnovia.account.event.inner.BaseInnerEventHandler;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.service.balance.CreditBalanceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomerQueryAccountOverviewHandler extends BaseInnerEventHandler {

    @Autowired
    private CreditBalanceService creditBalanceService;

    @Override
    public String getEventName() {
        return InnerEventName.QUERY_ACCOUNT_OVERVIEW;
    }

    @Override
    public void handle(InnerEvent event) {
        String customerId = event.getSource();
        // Long.valueOf throws NumberFormatException for a null or non-numeric id, so no task is
        // submitted.
        creditBalanceService.submitTaskOnCustomerQueryAccountOverview(Long.valueOf(customerId));
    }
}
