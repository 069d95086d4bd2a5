package com.galnovia.account.utils;

import com.galnovia.account.config.BillProperties;

import java.time.LocalDate;

public class RepaymentDateUtils {

    // Moves the repayment date forward month by month (at most twice) until it is at least 15 days after the given date
    public static LocalDate getRepaymentDate(LocalDate date, Integer repaymentDate) {
        // Throws if repaymentDate does not exist in that month, e.g. 31 in April.
        LocalDate date1 = LocalDate.of(date.getYear(), date.getMonth(), repaymentDate);
        if (AccountDateUtils.between(date, date1) < 15) {
            date1 = date1.plusMonths(1);
        }
        // Two steps cover a date already past this month's day; e.g. date Jan 20, day 5: Jan 5
        // becomes Feb 5, which is 16 days ahead.
        if (AccountDateUtils.between(date, date1) < 15) {
            date1 = date1.plusMonths(1);
        }
        return date1;
    }

    public static LocalDate getEndDate(LocalDate repaymentDate){
        // Ends the period interest-free days before repayment, e.g. 10 days gives the 5th for the
        // 15th.
        return repaymentDate.plusDays(-  BillProperties.getInterestFreeDays());
    }
}
