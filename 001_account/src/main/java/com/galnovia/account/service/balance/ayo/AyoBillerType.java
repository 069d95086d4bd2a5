/*
 * Holds biller name strings passed to the integration when listing bill products.
 */
package com.galnovia.account.service.balance.ayo;

public class AyoBillerType {
    public static String PLN_AFTER = "PLN Postpaid";
    public static String TELKOM_SPEEDY = "Telkom Indihome / Speedy";
}
