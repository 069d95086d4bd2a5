/*
 * Defines the merchant values; MATAHARI is the only one.
 */
package com.galnovia.account.domain;

public enum  Merchant {
    MATAHARI
}
