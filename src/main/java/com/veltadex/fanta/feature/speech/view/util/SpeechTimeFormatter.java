/*
 * Formats speech dates and durations for display as Chinese month-day and minute strings. Empty or
 * null input gives null.
 */
package com.veltadex.fanta.feature.speech.view.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltadex.fanta.common.util.TimeUtil;

import java.util.Locale;

public final class SpeechTimeFormatter {

    @Nullable
    public static String formatPostDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // The input may match either of the two ISO-style patterns with a zone offset: one with
        // microseconds and one with whole seconds. The output is month and day, such as "3月5日".
        return TimeUtil.reformatDateWithFormats(date,
                new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}, "M月d日");
    }

    public static String formatMinutes(int seconds) {
        // Integer division drops leftover seconds. For example, 119 gives "1分钟" and 59 gives
        // "0分钟".
        return String.format(Locale.getDefault(), "%d分钟", seconds / 60);
    }

    public static String formatMinutes(Integer seconds) {
        // A null duration gives null rather than a string.
        if (seconds != null) {
            return formatMinutes(seconds.intValue());
        }
        return null;
    }
}
