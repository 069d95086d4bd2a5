/*
 * Holds a day-first date pattern: two-digit day and month, then a four-digit year.
 */
package com.galnovia.account.api.constant;

/**
 * 时间输出格式
 */
public class DatePattern {
	public static String DATE_PATTERN = "dd/MM/yyyy";
}
