/*
 * Turns an integer price in hundredths into display text and drops trailing zero decimals: 1200
 * gives "12", 1250 gives "12.5", 1234 gives "12.34", and null gives "--".
 */
package com.veltadex.fanta.feature.common.format.number;

import java.util.Locale;

/**
 * 价格显示格式化工具
 */
public final class PriceFormatter {

    public static String formatPrice(Integer priceFen) {
        if (priceFen == null) {
            return "--";
        }
        if (priceFen % 100 == 0) {// xxx
            return String.format(
                    Locale.getDefault(),
                    "%d",
                    priceFen / 100
            );
        } else if (priceFen % 10 == 0) {// xxx.x
            // With Locale.getDefault some locales print a comma instead of a dot as the decimal
            // separator.
            return String.format(
                    Locale.getDefault(),
                    "%.1f",
                    (float) priceFen / 100
            );
        } else {// xxx.xx
            return String.format(
                    Locale.getDefault(),
                    "%.2f",
                    (float) priceFen / 100
            );
        }
    }

}
