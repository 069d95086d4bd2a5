package com.galnovia.account.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount comparisons and rounding. Comparisons use compareTo, so scale is ignored (1.0 equals
 * 1.00); rounded results have scale 2.
 */
public class AmountUtils {

    /**
     * Scale of rounded money amounts.
     */
    private static final int SCALE = 2;

    /**
     * The comparisons and roundings throw NullPointerException on a null argument.
     */
    public static boolean eq(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) == 0;
    }

    public static boolean eqZero(BigDecimal amount) {
        return amount.signum() == 0;
    }

    public static boolean greaterZero(BigDecimal amount) {
        return amount.signum() > 0;
    }

    public static boolean greaterEqZero(BigDecimal amount) {
        return amount.signum() >= 0;
    }

    public static boolean lessEqZero(BigDecimal amount) {
        return amount.signum() <= 0;
    }

    /**
     * Strictly greater: a == b gives false.
     */
    public static boolean greaterThan(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) > 0;
    }

    public static boolean greaterEqThan(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) >= 0;
    }

    public static boolean lessThan(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) < 0;
    }

    /**
     * On a compareTo tie BigDecimal.max returns a, so max(1.0, 1.00) keeps a's scale and gives
     * 1.0.
     */
    public static BigDecimal max(BigDecimal a, BigDecimal b) {
        return a.max(b);
    }

    /**
     * amount x rate, rounded up (away from zero) to scale 2: 1001 x 0.0005 = 0.5005 gives 0.51.
     */
    public static BigDecimal multiplyUp(BigDecimal amount, BigDecimal rate) {
        return amount.multiply(rate).setScale(SCALE, RoundingMode.UP);
    }

    /**
     * amount x rate, rounded half up to scale 2.
     */
    public static BigDecimal halfUp(BigDecimal amount, BigDecimal rate) {
        // 250 x 0.0005 = 0.125 gives 0.13, while 0.124 gives 0.12.
        return amount.multiply(rate).setScale(SCALE, RoundingMode.HALF_UP);
    }

    /**
     * total / period, rounded down to scale 2, so that the last period, which takes the
     * remainder, is never less than the others. Period 0 throws ArithmeticException.
     */
    public static BigDecimal divideAmount(BigDecimal total, int period) {
        // 1000 / 3 gives 333.33 per period, leaving 333.34 for the last. DOWN cuts toward zero, so
        // a total of -1000 gives -333.33.
        return total.divide(BigDecimal.valueOf(period), SCALE, RoundingMode.DOWN);
    }

    /**
     * True when the text is a decimal number that new BigDecimal(text) accepts; null is not.
     */
    public static boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        try {
            // Exponent forms such as 1E3 are accepted; surrounding spaces are not.
            new BigDecimal(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
