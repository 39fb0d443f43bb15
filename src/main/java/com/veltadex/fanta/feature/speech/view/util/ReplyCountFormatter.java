/*
 * Builds the reply hint for a speech from its last update time and its reply count, and returns an
 * empty string when neither applies.
 */
package com.veltadex.fanta.feature.speech.view.util;

import com.veltadex.fanta.common.util.TimeUtil;

import java.util.Locale;

public final class ReplyCountFormatter {

    public static String formatReplyHint(String updatedAt, Integer replyCount) {
        long updateTimestamp = TimeUtil.parseTimestamp(updatedAt);
        long now = System.currentTimeMillis();
        // within three days
        if (now - updateTimestamp < 259200000L) {
            return String.format(Locale.getDefault(), "%s主讲回复", TimeUtil.formatRelativeTime(now - updateTimestamp));
        } else if (replyCount != null && replyCount >= 5) {
            return String.format(Locale.getDefault(), " %d次主讲回复", replyCount);
        }
        return "";
    }
}
