package com.galnovia.account.common.assemble;

import com.galnovia.account.api.dto.ayo.InquiryVO;
import com.galnovia.protoss.api.response.ayo.InquiryResponse;

/**
 * AyoConnect 组装类
 */
public class AyoAssemble {

	/**
	 * Inquiry answer shown to the customer, without a pay date.
	 */
	public static InquiryVO toInquiryVO(InquiryResponse inquiryResponse) {
		// The view is built by the InquiryVO constructor from the whole response.
		return new InquiryVO(inquiryResponse);
	}
}
