package com.galnovia.account.utils;

import com.galnovia.account.config.BillProperties;

import java.time.LocalDate;

public class RepaymentDateUtils {

    // Moves the repayment date forward month by month (at most twice) until it is at least 15 days after the given date
    public static LocalDate getRepaymentDate(LocalDate date, Integer repaymentDay) {
        // A day that a month lacks, e.g. 31 in April, falls on that month's last day.
        LocalDate repaymentDate = dayOfMonth(date, repaymentDay);
        if (AccountDateUtils.between(date, repaymentDate) < 15) {
            repaymentDate = dayOfMonth(repaymentDate.plusMonths(1), repaymentDay);
        }
        // Two steps cover a date already past this month's day; e.g. date Jan 20, day 5: Jan 5
        // becomes Feb 5, which is 16 days ahead.
        if (AccountDateUtils.between(date, repaymentDate) < 15) {
            repaymentDate = dayOfMonth(repaymentDate.plusMonths(1), repaymentDay);
        }
        return repaymentDate;
    }

    private static LocalDate dayOfMonth(LocalDate month, int day) {
        return month.withDayOfMonth(Math.min(day, month.lengthOfMonth()));
    }

    public static LocalDate getEndDate(LocalDate repaymentDate){
        // Ends the period interest-free days before repayment, e.g. 10 days gives the 5th for the
        // 15th.
        return repaymentDate.plusDays(-  BillProperties.getInterestFreeDays());
    }
}
