// Stand-in server for the outside services the account calls: its settings (stand-in-server.yml, prefix "stand-in").
package com.galnovia.stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Getter
@Setter
@ConfigurationProperties(prefix = "stand-in")
public class StandInProperties {

    /**
     * Wallet balance of a KAS account before any transfer out of it.
     */
    private BigDecimal walletBalance;

    /**
     * The app v4 model score arkham answers.
     */
    private Long modelScore;

    /**
     * Merchant written in the receipt details of a successful transfer.
     */
    private String merchantName;

    private String merchantLocation;

    private String terminalId;

    /**
     * The Ayo product catalogue.
     */
    private List<Product> products = new ArrayList<>();

    @Getter
    @Setter
    public static class Product {

        private String biller;

        private String category;

        private String productCode;

        private String productName;

        /**
         * Amount with "." as thousands separator, e.g. "10.000".
         */
        private String amount;
    }
}
