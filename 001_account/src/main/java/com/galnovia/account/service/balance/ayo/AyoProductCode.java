/*
 * Holds a product code string used with bill payment products.
 */
package com.galnovia.account.service.balance.ayo;

public class AyoProductCode {
    public static String  TLIH = "TLIH";
}
