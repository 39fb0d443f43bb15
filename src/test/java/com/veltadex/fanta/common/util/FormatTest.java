/*
 * Checks the time, clock, ellipsis and size formatters against fixed expected strings under the US
 * locale, restoring the previous default locale afterwards.
 */
package com.veltadex.fanta.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class FormatTest {

    @Test
    public void formatsDurationsAndTexts() {
        Locale before = Locale.getDefault();
        // The US locale fixes the decimal separator, so 512 gives "0.5MB".
        Locale.setDefault(Locale.US);
        try {
            assertEquals("0:05", TimeFormatter.formatDuration(5));
            assertEquals("21:02", TimeFormatter.formatDuration(21 * 60 + 2));
            // 3723 seconds is 1 hour, 2 minutes and 3 seconds.
            assertEquals("1:02:03", TimeFormatter.formatDuration(3723));
            assertEquals("", TimeFormatter.formatDuration(null));
            assertEquals("abc\u2026", MoneyFormatter.ellipsize("abcdef", 4, true));
            assertEquals("01:00", TimeUtil.formatClockTime(60));
            assertEquals("0.5MB", ByteUtils.formatSize(512));
        } finally {
            Locale.setDefault(before);
        }
    }
}
