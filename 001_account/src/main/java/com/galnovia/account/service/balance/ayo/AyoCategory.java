/*
 * Holds category strings sent along with biller names when listing bill products.
 */
package com.galnovia.account.service.balance.ayo;

public class AyoCategory {
    public static String PLN = "Listrik";
    public static final String TELKOM = "Telkom";
}
