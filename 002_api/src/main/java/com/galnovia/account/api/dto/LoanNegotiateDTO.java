/*
 * Carries the terms of a loan negotiation: the period with its unit, the amount, an overdue rate
 * and a service rate with six scaled copies. The scaled copies can be filled together by
 * setAllServiceRate, which rounds the input through the two static BigDecimal helpers and then
 * multiplies the result by fixed factors. They can also be set one by one through the plain
 * setters.
 */
package com.galnovia.account.api.dto;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LoanNegotiateDTO {
    /**
     * A new instance starts with period "1" and unit "bulan" until a setter replaces them.
     */
    private String period = "1";
    private String periodUnit = "bulan";
    private BigDecimal amount;
    private double overdueRate;
    private double serviceRate;

    private double serviceRate125;
    private double serviceRate200;
    private double serviceRate400;
    private double serviceRate50;
    private double serviceRate150;

    private double serviceRate25;

    /**
     * Scales the input by 100 and rounds it half-up to a whole number, divides that by 30 to three
     * decimals, and then takes each scaled copy as a fixed fraction of the quotient. For example,
     * 0.015 becomes 1.500, which rounds to 2; 2 / 30 gives 0.067, so serviceRate125 is 0.067 *
     * 0.125 = 0.008375. A null argument throws NullPointerException. Calling setServiceRate
     * afterwards changes only serviceRate and leaves the six copies as they were.
     */
    public void setAllServiceRate(BigDecimal serviceRate) {
        BigDecimal percent = halfUp(serviceRate, new BigDecimal(100));
        this.serviceRate = divideHalfUP(percent, new BigDecimal(30)).doubleValue();
        this.serviceRate125 = this.serviceRate * 0.125;
        this.serviceRate200 = this.serviceRate * 0.2;
        this.serviceRate400 = this.serviceRate * 0.4;
        this.serviceRate50 = this.serviceRate * 0.05;
        this.serviceRate150 = this.serviceRate * 0.15;
        this.serviceRate25 = this.serviceRate * 0.025;
    }

    /**
     * Multiplies and rounds half-up to scale 0, so a product of 1.5 gives 2 and 2.4 gives 2.
     */
    public static BigDecimal halfUp(final BigDecimal value, final BigDecimal factor) {
        return value.multiply(factor).setScale(0, RoundingMode.HALF_UP);
    }

    /**
     * The quotient is rounded half-up to three decimals, and a zero divisor throws
     * ArithmeticException.
     */
    public static BigDecimal divideHalfUP(final BigDecimal dividend, final BigDecimal divisor) {
        return dividend.divide(divisor, 3, RoundingMode.HALF_UP);
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPeriodUnit(String periodUnit) {
        this.periodUnit = periodUnit;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setOverdueRate(double overdueRate) {
        this.overdueRate = overdueRate;
    }

    public void setServiceRate(double serviceRate) {
        this.serviceRate = serviceRate;
    }

    public void setServiceRate125(double serviceRate125) {
        this.serviceRate125 = serviceRate125;
    }

    public void setServiceRate200(double serviceRate200) {
        this.serviceRate200 = serviceRate200;
    }

    public void setServiceRate400(double serviceRate400) {
        this.serviceRate400 = serviceRate400;
    }

    public void setServiceRate50(double serviceRate50) {
        this.serviceRate50 = serviceRate50;
    }

    public void setServiceRate150(double serviceRate150) {
        this.serviceRate150 = serviceRate150;
    }

    public void setServiceRate25(double serviceRate25) {
        this.serviceRate25 = serviceRate25;
    }

    public String getPeriod() {
        return period;
    }

    public String getPeriodUnit() {
        return periodUnit;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public double getOverdueRate() {
        return overdueRate;
    }

    public double getServiceRate() {
        return serviceRate;
    }

    public double getServiceRate125() {
        return serviceRate125;
    }

    public double getServiceRate200() {
        return serviceRate200;
    }

    public double getServiceRate400() {
        return serviceRate400;
    }

    public double getServiceRate50() {
        return serviceRate50;
    }

    public double getServiceRate150() {
        return serviceRate150;
    }

    public double getServiceRate25() {
        return serviceRate25;
    }
}
