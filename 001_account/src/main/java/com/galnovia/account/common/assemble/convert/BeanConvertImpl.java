/*
 * Implements BeanConvert by copying customer id, name, email, phone, line amount, customer type
 * and overdue rate from the DTO into a new CreditBalance; every other CreditBalance field keeps
 * its default.
 */
package com.galnovia.account.common.assemble.convert;

import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.domain.account.user.CreditBalance;

public class BeanConvertImpl implements BeanConvert {

    public CreditBalance customerDTOToUserCreditBalance(CustomerDTO customerDTO) {
        // A null DTO maps to null rather than to an empty balance.
        if ( customerDTO == null ) {
            return null;
        }

        CreditBalance creditBalance = new CreditBalance();

        creditBalance.setCustomerId( customerDTO.getCustomerId() );
        creditBalance.setCustomerName( customerDTO.getCustomerName() );
        creditBalance.setCustomerEmail( customerDTO.getCustomerEmail() );
        creditBalance.setCustomerPhone( customerDTO.getCustomerPhone() );
        creditBalance.setLineAmount( customerDTO.getLineAmount() );
        creditBalance.setCustomerType( customerDTO.getCustomerType() );
        creditBalance.setOverdueRate( customerDTO.getOverdueRate() );

        return creditBalance;
    }
}
