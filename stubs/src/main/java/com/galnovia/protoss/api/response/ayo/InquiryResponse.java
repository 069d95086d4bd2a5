// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): the answer of an Ayo biller inquiry.
package com.galnovia.protoss.api.response.ayo;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * Property names match the account's AyoConnectInquiry, which is copied from it.
 */
@Getter
@Setter
public class InquiryResponse {

    private Long inquiryId;

    private String accountNumber;

    private String productCode;

    private String customerName;

    private String productName;

    private String category;

    private BigDecimal amount;

    private BigDecimal totalAdmin;

    private BigDecimal processingFee;

    private String validity;

    /**
     * JSON array of name/value items; item [1] holds a date.
     */
    private String customerDetail;

    private String billDetails;

    private String productDetails;

    private String extraFields;
}
