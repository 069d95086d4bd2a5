/*
 * Hands out snowflake-generated ids, either as a Long or as its decimal string.
 */
package com.galnovia.account.utils;

public class IdMaker {

    public static String getStringId() {
        return String.valueOf(SnowflakeUtils.generateId());
    }

    public static Long getLongId() {
        return SnowflakeUtils.generateId();
    }
}
