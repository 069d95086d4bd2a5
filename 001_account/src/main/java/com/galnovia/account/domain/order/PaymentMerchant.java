/*
 * JPA entity holding the merchant details of one payment, linked to an order through orderId and
 * fetched by PaymentMerchantRpt.findByOrderId. The map constructor copies each value from a map
 * keyed by Block ids, plus a payment code. It sets neither orderId nor mccName, so callers set
 * those through setters before saving if they are needed. @DynamicInsert leaves null fields out of
 * the insert.
 */
package com.galnovia.account.domain.order;

import com.galnovia.account.common.enums.Block;
import com.galnovia.account.domain.base.BaseEntity;

import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicUpdate
@DynamicInsert
@Table(name = "t_payment_merchant")
public class PaymentMerchant extends BaseEntity {

    /**
     * Not set by the map constructor; call setOrderId before saving, or findByOrderId will not
     * find this row.
     */
    private Long orderId;

    private String visa;

    private String mastercard;

    private String merchantId;

    private String merchantName;

    private String mccCode;

    /**
     * Only ever set through setMccName; the map constructor fills mccCode alone.
     */
    private String mccName;

    private String currency;

    private String countryCode;

    private String merchantCity;

    private String postalCode;

    private String paymentCode;

    /**
     * A Block id missing from the map gives null for that field. For example, a map holding only
     * the MCC and MERCHANT_ID entries, with code "P1", yields an entity where only mccCode,
     * merchantId and paymentCode are non-null.
     */
    public PaymentMerchant(Map<String, String> map, String code) {
        this.mccCode = map.get(Block.MCC.getId());
        this.merchantId = map.get(Block.MERCHANT_ID.getId());
        this.merchantName = map.get(Block.MERCHANT_NAME.getId());
        this.currency = map.get(Block.CURRENCY.getId());
        this.merchantCity = map.get(Block.CITY.getId());
        this.countryCode = map.get(Block.COUNTRY.getId());
        this.postalCode = map.get(Block.POSTAL_CODE.getId());
        this.mastercard = map.get(Block.MASTERCARD.getId());
        this.visa = map.get(Block.VISA.getId());
        this.paymentCode = code;
    }

    /**
     * Used by JPA when loading rows; leaves all fields null.
     */
    public PaymentMerchant() {
    }

    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    public void setVisa(final String visa) {
        this.visa = visa;
    }

    public void setMastercard(final String mastercard) {
        this.mastercard = mastercard;
    }

    public void setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(final String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMccCode(final String mccCode) {
        this.mccCode = mccCode;
    }

    public void setMccName(final String mccName) {
        this.mccName = mccName;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMerchantCity(final String merchantCity) {
        this.merchantCity = merchantCity;
    }

    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPaymentCode(final String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getVisa() {
        return visa;
    }

    public String getMastercard() {
        return mastercard;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMccCode() {
        return mccCode;
    }

    public String getMccName() {
        return mccName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getMerchantCity() {
        return merchantCity;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

}
