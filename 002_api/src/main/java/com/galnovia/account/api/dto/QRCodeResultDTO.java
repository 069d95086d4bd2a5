/*
 * Extends BaseDTO with a merchant name and an amount kept as text, to report what a QR code
 * resolved to.
 */
package com.galnovia.account.api.dto;

public class QRCodeResultDTO extends BaseDTO {
    private String amount;
    private String merchantName;

    /**
     * The merchant name comes first and the amount second. Swapping the arguments compiles,
     * because both are strings.
     */
    public QRCodeResultDTO(String merchantName, String amount) {
        this.merchantName = merchantName;
        this.amount = amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getAmount() {
        return amount;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public QRCodeResultDTO() {
    }
}
