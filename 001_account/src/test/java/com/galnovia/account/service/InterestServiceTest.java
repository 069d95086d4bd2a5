/*
 * Exercises InterestService with setup inherited from BaseTest: one test runs the calculation for
 * id 140. The other looks up interest info for bill 22 in OVERDUE status and prints it.
 */
package com.galnovia.account.service;

import com.galnovia.account.BaseTest;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.domain.interest.InterestInfo;
import com.galnovia.account.service.balance.InterestService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class InterestServiceTest extends  BaseTest{

    @Autowired
    InterestService interestService;

    @Test
    public void test() {
        interestService.calculate(140L);
    }

    @Test
    public void queryTest() {
        InterestInfo interestInfo = interestService.findByBillIdAndBillStatus(22L, BillStatus.OVERDUE);
        System.out.println(interestInfo);
    }
}
