package com.galnovia.account.domain.ayo;

import com.galnovia.account.domain.base.BaseEntity;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Row of t_ayo_connect_inquiry; with DynamicInsert and DynamicUpdate, null fields are left out of
 * INSERT and only changed columns go into UPDATE. The Chinese field notes record which value each
 * AYO product category puts into the shared string columns.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "t_ayo_connect_inquiry")
public class AyoConnectInquiry extends BaseEntity {
    /**
     * 客户请求包InquiryId值
     */
    private Long inquiryId;

    /**
     * 用户账号
     */
    private String accountNumber;

    /**
     * 接口需要的其他参数
     * 商品代码，不同接口给的值不一样
     * PLN Prepaid: ProductCode
     * PDAM: MeterId
     * INTERNET: InternetID
     * BPJS Kesehatan: BPJSId
     * MULTFINANCE: MultfinanceID
     * EWALLET: EmailAddress
     */
    private String productCode;

    /**
     * 姓名
     * PLN Prepaid: 固定值PLN，不用处理
     * PLN Postpaid: 客户Name，后面会用到
     * BPJS Kesehatan：客户Name，后面会用到
     * TELKOM: Customer Name
     * MULTFINANCE: CopyrightName
     * 其他品类，不会有问题，可更替
     */
    private String customerName;

    /**
     * 产品名
     * PLN Prepaid: PLN Prepaid: 商品价格的ProductName
     * PLN Postpaid: 固定值PLN Postpaid
     * PDAM: CopyrightName
     * TELKOM: Denom
     * INTERNET: 固定值INTERNET
     * 其他品类也是固定值
     * 商品价格可通过调product接口，根据AYO分配的chantranxID9和7，来得到productCode对应的ProductName
     */
    private String productName;

    /**
     * 品类
     */
    private String category;

    /**
     * 支付时用到的amount
     */
    private BigDecimal amount;

    /**
     * 支付时用到的Admin
     */
    private BigDecimal totalAdmin;

    /**
     * 支付时用到的AYOFee
     */
    private BigDecimal processingFee;

    /**
     * 有效期
     */
    private String validity;

    /**
     * 客户信息
     */
    private String customerDetail;

    /**
     * 账单信息
     */
    private String billDetails;

    /**
     * 品类，不同接口给的值不一样
     * PLN Prepaid: 商品价格
     * PLN Postpaid: 固定值ELECTRICITY BILL
     * INTERNET: 固定值INTERNET SUBSCRIPTION
     * TELKOM: Denom
     * EWALLET: 固定值
     * CREDITCARD: 固定值KREDIVO CREDIT
     * VOUCHER GAME: 商品价格
     * MULTFINANCE: DownPayment
     * E-SAMSAT: 固定值
     * 其他品类，不会有该类请求，可不处理
     */
    private String productDetails;

    /**
     * 品类，不同接口给的值会变，针对Get value3，不同displayName，会给不同的value（见下方extraFields）
     * PLN Prepaid: PLN Prepaid
     * PLN Postpaid: Invokeid
     * BPJS Kesehatan: 固定值BPJS Kesehatan
     * PDAM: ReferenceId
     * INTERNET: Internetcustid
     * VOUCHER GAME: 固定值Identity
     * TELKOM: Invokeid
     * MULTFINANCE: Invokeid
     * 其他品类，不会有该类请求，可不处理
     */
    private String extraFields;

    /**
     * Lookup key used by AyoConnectInquiryRpt.findByInquiryId, so it should stay unique per row.
     */
    public void setInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Amount, totalAdmin and processingFee are kept separate as BigDecimal; any total is left to
     * the caller, and no rounding is applied here.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setTotalAdmin(BigDecimal totalAdmin) {
        this.totalAdmin = totalAdmin;
    }

    public void setProcessingFee(BigDecimal processingFee) {
        this.processingFee = processingFee;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setCustomerDetail(String customerDetail) {
        this.customerDetail = customerDetail;
    }

    public void setBillDetails(String billDetails) {
        this.billDetails = billDetails;
    }

    /**
     * The meaning of productDetails depends on category, so read it together with getCategory.
     */
    public void setProductDetails(String productDetails) {
        this.productDetails = productDetails;
    }

    /**
     * Like productDetails, extraFields holds a category-specific value; readers must branch on
     * category.
     */
    public void setExtraFields(String extraFields) {
        this.extraFields = extraFields;
    }

    public Long getInquiryId() {
        return inquiryId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getProductName() {
        return productName;
    }

    public String getCategory() {
        return category;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getTotalAdmin() {
        return totalAdmin;
    }

    public BigDecimal getProcessingFee() {
        return processingFee;
    }

    public String getValidity() {
        return validity;
    }

    public String getCustomerDetail() {
        return customerDetail;
    }

    public String getBillDetails() {
        return billDetails;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public String getExtraFields() {
        return extraFields;
    }
}
