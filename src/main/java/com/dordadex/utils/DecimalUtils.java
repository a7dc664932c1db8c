/*
 * Formats a float without trailing zeros. Going through Float.toString makes 0.1f print as 0.1
 * rather than its binary expansion.
 */
package com.dordadex.utils;

import java.math.BigDecimal;

public class DecimalUtils {
    /**
     * 去掉多余的小数点和末尾的 0, 如 6.0 -> "6", 5.50 -> "5.5"
     */
    public static String deleteDecimalPoint(float value) {
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }
}
