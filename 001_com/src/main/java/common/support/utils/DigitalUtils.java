/*
 * Turns floats into BigDecimal through their shortest decimal text so the sum is exact in decimal,
 * then fixes the result to two places.
 */
package common.support.utils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic for money amounts.
 */
public class DigitalUtils {

    /**
     * Adds two amounts exactly (as their decimal text, so float noise such as 0.1f + 0.2f does not
     * show) and returns the sum with two decimals, rounded half up: 1.5f and 0.25f give "1.75".
     */
    public static String getAddDigital2(float first, float second) {
        BigDecimal sum = new BigDecimal(Float.toString(first)).add(new BigDecimal(Float.toString(second)));
        // toPlainString avoids exponent notation; for example 0.005f plus 0f is "0.005" exactly
        // and rounds half up to "0.01".
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
