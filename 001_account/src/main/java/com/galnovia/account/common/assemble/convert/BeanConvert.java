/*
 * Declares a MapStruct mapping from CustomerDTO to CreditBalance; target fields with no matching
 * source are ignored, and the shared beanConvert instance comes from Mappers.
 */
package com.galnovia.account.common.assemble.convert;

import com.galnovia.account.api.dto.CustomerDTO;
import com.galnovia.account.domain.account.user.CreditBalance;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface BeanConvert {

	BeanConvert beanConvert = Mappers.getMapper(BeanConvert.class);
	
	CreditBalance customerDTOToUserCreditBalance(CustomerDTO customerDTO);
}
