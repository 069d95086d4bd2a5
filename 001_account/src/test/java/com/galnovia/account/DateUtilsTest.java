/*
 * Exploratory date checks that print results rather than assert them. One sweeps repayment dates
 * across 2021, one shows epoch-day subtraction, and a main method parses a time-and-date display
 * string.
 */
package com.galnovia.account;

import com.yinsan.common.utils.date.DateUtils;
import com.galnovia.account.utils.AccountDateUtils;
import com.galnovia.account.utils.RepaymentDateUtils;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void testRepaymentUtils(){
        LocalDate date = LocalDate.of(2021,1,1);
        // i runs from 1 to 28 and j from 0 to 364, so every day of 2021, which is not a leap year,
        // is tried with each second argument.
        for(int i = 1;i<29;i++){
            for(int j= 0; j < 365;j++){
                LocalDate now = date.plusDays(j);
                LocalDate repaymentDate = RepaymentDateUtils.getRepaymentDate(now,i);
                // endDate is three days before the repayment date; rows where it is not after
                // today are printed.
                LocalDate endDate = repaymentDate.plusDays(-3);
                LocalDate startDate = now;
                if(startDate.isAfter(now)){
                    startDate = now;
                }
                // Days above 58 or below 28 are printed as out-of-range cases, so one row can
                // print up to three blocks.
                long days = AccountDateUtils.between(startDate,repaymentDate);
                if(endDate.isBefore(now) || endDate.isEqual(now)){
                    System.out.println("now :" + DateUtils.format(now,"yyyy-MM-dd"));
                    System.out.println("start date: " + DateUtils.format(startDate,"yyyy-MM-dd"));
                    System.out.println("end date: " + DateUtils.format(endDate,"yyyy-MM-dd"));
                    System.out.println("repay date: " + DateUtils.format(repaymentDate,"yyyy-MM-dd"));
                    System.out.println("");
                    System.out.println("");
                }
                if(days > 58){
                    System.out.println("greater now :" + DateUtils.format(now,"yyyy-MM-dd"));
                    System.out.println("start date: " + DateUtils.format(startDate,"yyyy-MM-dd"));
                    System.out.println("end date: " + DateUtils.format(endDate,"yyyy-MM-dd"));
                    System.out.println("repay date: " + DateUtils.format(repaymentDate,"yyyy-MM-dd"));
                    System.out.println("days: " + days);
                    System.out.println("");
                    System.out.println("");
                }

                if(days < 28){
                    System.out.println("less now :" + DateUtils.format(now,"yyyy-MM-dd"));
                    System.out.println("start date: " + DateUtils.format(startDate,"yyyy-MM-dd"));
                    System.out.println("end date: " + DateUtils.format(endDate,"yyyy-MM-dd"));
                    System.out.println("repay date: " + DateUtils.format(repaymentDate,"yyyy-MM-dd"));
                    System.out.println("days: " + days);
                    System.out.println("");
                    System.out.println("");
                }



            }
        }
    }

    @Test
    public void epochDayDifference(){
        LocalDate now = LocalDate.of(2021,10,15);
        LocalDate next = LocalDate.of(2021,11,15);
        // The later date is subtracted from the earlier one: 2021-10-15 minus 2021-11-15 prints
        // -31, since October has 31 days.
        long m = now.toEpochDay() - next.toEpochDay();
        System.out.println(m);

        LocalDate now2 = LocalDate.of(2021,10,15);
        LocalDate next2 = LocalDate.of(2021,9,30);
        // 2021-09-30 to 2021-10-15 is 15 days, so this prints 15.
        long m2 = now2.toEpochDay() - next2.toEpochDay();
        System.out.println(m2);
    }


    public static void main(String[] args) throws ParseException {
        String date = "15:11 | 07 Apr 2022";
        // Locale.US lets "Apr" match the MMM month text, and the single m accepts the two-digit
        // minute, so this prints 07-04-2022.
        LocalDateTime t  = LocalDateTime.parse(date,DateTimeFormatter.ofPattern("HH:m | dd MMM yyyy", Locale.US));
        System.out.println(t.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
    }
}
