/*
 * Converts inquiry date-time text into day/month/year text.
 */
package com.galnovia.account.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class InquiryDateUtils {

    public static final String yyyy_MM_dd_hh_mm = "yyyy-MM-dd HH:mm";
    public static final String HH_mm_dd_MMM_yyyy = "H:m | dd MMM yyyy";
    public static final String dd_MM_yyyy = "dd/MM/yyyy";

    /**
     * Reads text in the H:m | dd MMM yyyy form with US English month names and keeps only the
     * date; text that does not match throws DateTimeParseException.
     */
    public static String convertDate(String date) {
        LocalDateTime t=LocalDateTime.parse(date,DateTimeFormatter.ofPattern(HH_mm_dd_MMM_yyyy, Locale.US));
        return t.format(DateTimeFormatter.ofPattern(dd_MM_yyyy));
    }
}
