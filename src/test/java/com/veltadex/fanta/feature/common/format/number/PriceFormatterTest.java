/*
 * Checks how PriceFormatter renders amounts in fen as yuan.
 */
package com.veltadex.fanta.feature.common.format.number;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class PriceFormatterTest {

    @Test
    public void formatsFenAsYuanWithOnlyTheDigitsNeeded() {
        Locale before = Locale.getDefault();
        // The default locale is pinned to US so the decimal separator is a dot, and the finally
        // block restores it. For example, 1250 fen is 12.50 yuan, shown as "12.5" with its
        // trailing zero dropped.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("12", PriceFormatter.formatPrice(1200));
            assertEquals("12.5", PriceFormatter.formatPrice(1250));
            assertEquals("12.34", PriceFormatter.formatPrice(1234));
            assertEquals("0.05", PriceFormatter.formatPrice(5));
            assertEquals("--", PriceFormatter.formatPrice(null));
        } finally {
            Locale.setDefault(before);
        }
    }
}
