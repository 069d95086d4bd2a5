/*
 * Builds the bill view shown to the customer from an ayopop inquiry response by copying ten of its
 * fields one to one. payDate keeps its "---" default unless the two-argument constructor supplies
 * a value.
 */
package com.galnovia.account.api.dto.ayo;

import com.galnovia.protoss.api.response.ayo.InquiryResponse;

import java.math.BigDecimal;

import lombok.Getter;

/**
 * ayopop 查询返回：客户看到的账单信息，支付时带回 inquiryId
 */
@Getter
public class InquiryVO {

    /**
     * 查询Id，支付时使用
     */
    private Long inquiryId;

    /**
     * 用户账号
     */
    private String accountNumber;

    /**
     * 商品代码
     */
    private String productCode;

    /**
     * 姓名
     */
    private String customerName;

    /**
     * 产品名
     */
    private String productName;

    /**
     * 品类
     */
    private String category;

    /**
     * 金额
     */
    private BigDecimal amount;

    /**
     * Admin 费用
     */
    private BigDecimal totalAdmin;

    /**
     * AYO 手续费
     */
    private BigDecimal processingFee;

    /**
     * 有效期
     */
    private String validity;

    /**
     * 缴费日期，没有时为 "---"
     */
    private String payDate = "---";

    /**
     * The raw detail fields (customer, bill, product, extra) are not passed on.
     */
    public InquiryVO(InquiryResponse response) {
        this.inquiryId = response.getInquiryId();
        this.accountNumber = response.getAccountNumber();
        this.productCode = response.getProductCode();
        this.customerName = response.getCustomerName();
        this.productName = response.getProductName();
        this.category = response.getCategory();
        // The amounts are copied as they arrive; no total of amount, admin and processing fee is
        // computed here.
        this.amount = response.getAmount();
        this.totalAdmin = response.getTotalAdmin();
        this.processingFee = response.getProcessingFee();
        this.validity = response.getValidity();
    }

    /**
     * Runs the one-argument constructor first, so payDate is assigned after the copy; a null
     * argument is stored as null rather than falling back to "---".
     */
    public InquiryVO(InquiryResponse response, String payDate) {
        this(response);
        this.payDate = payDate;
    }
}
