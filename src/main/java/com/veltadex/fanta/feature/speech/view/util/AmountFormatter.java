/*
 * Turns an amount in cents into a yuan string with only as many decimals as it needs, and returns
 * null for null input.
 */
package com.veltadex.fanta.feature.speech.view.util;

import java.util.Locale;

public class AmountFormatter {

    /**
     * 格式化金额（单位为分）
     * 如果是整数元，则不保留小数
     * 如果末位是0，才保留1位
     * 其余保留2位
     */
    public static String formatAmount(Integer amount) {
        if (amount == null) {
            return null;
        }
        String amountStr = null;
        // For example, 1200 gives "12", 1230 gives "12.3" and 1234 gives "12.34". The decimal
        // separator follows the default locale.
        if (amount % 100 == 0) {
            amountStr = String.format(Locale.getDefault(), "%d", amount / 100);
        } else if (amount % 10 == 0) {
            amountStr = String.format(Locale.getDefault(), "%.1f", amount / 100.0f);
        } else {
            amountStr = String.format(Locale.getDefault(), "%.2f", amount / 100.0f);
        }
        return amountStr;
    }
}
