/*
 * Parses server timestamp strings in several fixed patterns into epoch milliseconds or Dates, and
 * formats times as relative phrases, clock-style durations and dates. Most millisecond parsers
 * return 0 for empty input and the current time when parsing fails, so a malformed timestamp reads
 * as roughly now in the relative formatters. Relative phrases come from two index-aligned arrays
 * walked from the largest unit down, using the first unit that fits at least once. The question
 * helpers choose between the question's and the answer's update time by the answer's edited flag.
 */
package com.veltadex.fanta.common.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.veltadex.api.question.model.Question;
import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.custom.ViewQuestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility methods for time operations.
 */
public class TimeUtil {

    /**
     * Index-aligned with relativeTimeUnitMillis: years, months, days, hours, minutes, seconds,
     * then a final phrase with no number.
     */
    private static final String[] relativeTimeFormats = {"%d年前", "%d个月前", "%d天前", "%d小时前", "%d分钟前", "%d秒前", "刚刚"};
    /**
     * Units run from largest to smallest, taking a year as 360 days and a month as 30. The final 1
     * ms unit catches any positive interval under a second.
     */
    private static final long[] relativeTimeUnitMillis = {
            360 * DateUtils.DAY_IN_MILLIS,
            30 * DateUtils.DAY_IN_MILLIS,
            DateUtils.DAY_IN_MILLIS,
            DateUtils.HOUR_IN_MILLIS,
            DateUtils.MINUTE_IN_MILLIS,
            DateUtils.SECOND_IN_MILLIS,
            1
    };

    /**
     * Expects six fractional digits and a zone offset in the default locale. Empty or null input
     * gives 0, and any non-matching string gives the current time rather than an error.
     */
    public static long parseTimestamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ", Locale.getDefault());
        try {
            Date date = sdf.parse(timestamp);
            return date.getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * 语音时长（秒）的显示文字，同 formatSecondsAsMinutes
     */
    public static String parseTimestamp(Integer seconds) {
        return formatSecondsAsMinutes(seconds);
    }

    /**
     * Tries each pattern in order and returns the first successful parse. The second pattern has
     * no fractional seconds. Null input, or no matching pattern, yields null.
     */
    public static Date parseDate(String timestamp) {
        Date date = null;
        String[] formats = new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ",
                "yyyy-MM-dd'T'HH:mm:ssZ"
        };
        if (timestamp != null) {
            int i, count = formats.length;
            for (i = 0; i < count; i++) {
                String format = formats[i];
                if (format != null) {
                    try {
                        SimpleDateFormat customFormat = new SimpleDateFormat(format, Locale.getDefault());
                        return customFormat.parse(timestamp);
                    } catch (Exception e) {
                        // 尝试其他格式
                    }
                }
            }
        }
        return date;
    }

    /**
     * Same first pattern as parseTimestamp, but a mismatch retries with parseIsoTimestamp. That
     * method drops the fraction and falls back to the current time itself.
     */
    public static long parseTimestampWithFallback(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ", Locale.getDefault());
        try {
            Date date = sdf.parse(timestamp);
            return date.getTime();
        } catch (ParseException e) {
            return parseIsoTimestamp(timestamp);
        }
    }

    /**
     * A date-only string is read as midnight in the default time zone. Empty input gives 0, and a
     * mismatch gives the current time.
     */
    public static long parseDayTimestamp(String daystamp) {
        if (TextUtils.isEmpty(daystamp)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = sdf.parse(daystamp);
            return date.getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    public static String formatMonthDay(long timestamp) {
        return formatMonthDay(new Date(timestamp));
    }

    /**
     * Calendar months start at 0, hence the +1. No zero padding is used, so March 5 gives "3.5".
     */
    public static String formatMonthDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        return month + "." + day;
    }

    /**
     * Empty date input returns "". An empty format returns the date unchanged. Any parse or
     * pattern failure returns "". One formatter is reused by switching its pattern after parsing.
     */
    public static final String reformatDate(String date, String fromFormat, String toFormat) {
        if (!TextUtils.isEmpty(date)) {
            if (!TextUtils.isEmpty(fromFormat) && !TextUtils.isEmpty(toFormat)) {
                SimpleDateFormat format;
                try {
                    format = new SimpleDateFormat(fromFormat);
                    Date dateObject = format.parse(date);
                    format.applyPattern(toFormat);
                    return format.format(dateObject);
                } catch (Exception e) {
                    return "";
                }
            } else {
                return date;
            }
        } else {
            return "";
        }
    }

    /**
     * Tries the source patterns in order and formats the first successful parse with dstFormat. A
     * null dateStr, or no source pattern matching, returns dateStr unchanged.
     */
    public static String reformatDateWithFormats(String dateStr, @NonNull String[] srcFormats, @NonNull String dstFormat) {
        if (dateStr != null) {
            for (String srcFormat : srcFormats) {
                if (srcFormat != null) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat(srcFormat, Locale.getDefault());
                        Date dateObj = format.parse(dateStr);
                        format.applyPattern(dstFormat);
                        return format.format(dateObj);
                    } catch (Exception e) {
                        // 尝试其他格式
                    }
                }
            }
        }
        return dateStr;
    }

    /**
     * 同 reformatDateWithFormats
     */
    public static String formatDate(String dateStr, @NonNull String[] srcFormats, @NonNull String dstFormat) {
        return reformatDateWithFormats(dateStr, srcFormats, dstFormat);
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default zone, the same pattern
     * parseDayTimestamp reads.
     */
    public static String formatDay(long daystamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(daystamp));
    }

    /**
     * 获取人类可读的时间表示，以天、月、年为单位
     */
    /**
     * 服务端时间（见 parseTimestamp）距现在多久
     */
    public static String formatRelativeTime(String timestamp) {
        return formatRelativeTime(System.currentTimeMillis() - parseTimestamp(timestamp));
    }

    @SuppressWarnings("WeakerAccess")
    public static String formatRelativeTime(long timeInterval) {
        for (int idx = 0; idx < relativeTimeUnitMillis.length; idx++) {
            long quotient = timeInterval / relativeTimeUnitMillis[idx];
            if (quotient > 0) {
                return String.format(relativeTimeFormats[idx], quotient);
            }
        }
        // The last phrase has no placeholder, so the "" argument is ignored.
        return String.format(relativeTimeFormats[relativeTimeFormats.length - 1], "");
    }

    /**
     * 获取人类可读的时间表示，以天、月、年为单位（附带距过期时间）
     */
    @SuppressWarnings("WeakerAccess")
    public static String formatRelativeWithDeadline(long timeInterval) {
        long period24HourMillis = DateUtils.DAY_IN_MILLIS;
        long period48HourMillis = 2 * DateUtils.DAY_IN_MILLIS;
        if (timeInterval > period24HourMillis && timeInterval < period48HourMillis) {
            long remainSeconds = (period48HourMillis - timeInterval) / 1000;
            long hrs = (remainSeconds) / 3600;
            if (hrs > 0) {
                return String.format("距过期还有%d小时", hrs);
            } else {
                long min = (remainSeconds) / 60;
                if (min > 0) {
                    return String.format("距过期还有%d分钟", min);
                } else {
                    return String.format("距过期还有%d秒", remainSeconds);
                }
            }
        }

        for (int idx = 0; idx < relativeTimeUnitMillis.length; idx++) {
            long quotient = timeInterval / relativeTimeUnitMillis[idx];
            if (quotient > 0) {
                return String.format(relativeTimeFormats[idx], quotient);
            }
        }
        return String.format(relativeTimeFormats[relativeTimeFormats.length - 1], "");
    }

    /**
     * 远程更新时间格式
     */
    public static final String formatRemoteUpdateTime(@NonNull Question remoteQuestion) {
        // A missing answer, or a null edited flag, counts as not edited. The answer's time and the
        // suffix are used only when the flag is true.
        if (remoteQuestion.getAnswer() == null
                || remoteQuestion.getAnswer().isEdited() == null
                || !remoteQuestion.getAnswer().isEdited()) {
            return formatRelativeTime(System.currentTimeMillis() - parseTimestamp(remoteQuestion.getDateUpdated()));
        } else {
            return formatRelativeTime(System.currentTimeMillis() - parseTimestamp(remoteQuestion.getAnswer().getDateUpdated())) + "更新";
        }
    }

    /**
     * 同 formatRemoteUpdateTime(Question)；QuestionInfo 的回答没有 is_edited，按问题的更新时间
     */
    public static final String formatRemoteUpdateTime(@NonNull QuestionInfo remoteQuestion) {
        return formatRelativeTime(System.currentTimeMillis() - parseTimestamp(remoteQuestion.getDateUpdated()));
    }

    /**
     * Applies the same edited-answer rule as formatRemoteUpdateTime(Question) to a ViewQuestion.
     */
    public static final String formatQuestionUpdateTime(@NonNull ViewQuestion question) {
        if (question.getAnswer() == null
                || question.getAnswer().isEdited() == null
                || !question.getAnswer().isEdited()) {
            return formatRelativeTime(System.currentTimeMillis() - parseTimestamp(question.getDateUpdated()));
        } else {
            return formatRelativeTime(System.currentTimeMillis() - parseTimestamp(question.getAnswer().getDateUpdated())) + "更新";
        }
    }

    public static final String formatQuestionStatusTime(@NonNull ViewQuestion question) {
        // "paid" and "pending" questions get the deadline-aware text from the question's update
        // time. Every other status follows the edited-answer rule.
        if ("paid".equals(question.getStatus()) || ("pending".equals(question.getStatus()))) {
            return formatRelativeWithDeadline(System.currentTimeMillis() - parseTimestamp(question.getDateUpdated()));
        }
        if (question.getAnswer() == null
                || question.getAnswer().isEdited() == null
                || !question.getAnswer().isEdited()) {
            return formatRelativeTime(System.currentTimeMillis() - parseTimestamp(question.getDateUpdated()));
        } else {
            return formatRelativeTime(System.currentTimeMillis() - parseTimestamp(question.getAnswer().getDateUpdated())) + "更新";
        }
    }

    /**
     * 秒转换成分钟的公共方法
     */
    public static final String formatSecondsAsMinutes(Integer seconds) {
        // 参数校验
        if (seconds == null) {
            return "";
        }
        // 校验
        if (seconds < 0) {
            return "";
        }
        // Up to and including 60 seconds shows seconds only, so 60 gives "60″", not "1′". Above
        // 60, whole minutes drop the seconds part: 120 gives "2′" and 125 gives "2′5″".
        if (seconds <= 60) {
            return String.format(Locale.CHINA, "%d″", seconds);
        }
        int sec = seconds % 60;
        int min = seconds / 60;
        if (sec == 0) {
            return String.format(Locale.CHINA, "%d′", min);
        }
        return String.format(Locale.CHINA, "%d′%d″", min, sec);
    }

    public static final String formatClockTime(Integer seconds) {
        /// 参数校验
        if (null == seconds) {
            return "";
        }
        if (seconds < 0) {
            return "";
        }
        // Below 60 seconds only the seconds field is used. Minutes are not wrapped into
        // hours, so 3725 gives "62:05".
        if (seconds < 60) {
            return String.format(Locale.CHINA, "00:%02d", seconds);
        }
        // Minutes and seconds are zero-padded to two digits, so 125 gives "02:05". A minute count
        // above 99 prints wider.
        int sec = seconds % 60;
        int min = seconds / 60;
        if (0 == sec) {
            return String.format(Locale.CHINA, "%02d:00", min);
        }
        return String.format(Locale.CHINA, "%02d:%02d", min, sec);
    }

    /**
     * Anything under two minutes old shows the numberless phrase. That includes future times and
     * unparseable strings, which parse to now. Older times use formatRelativeTime.
     */
    public static final String formatElapsedSince(@NonNull String dateStr) {
        long elapsedMillis = System.currentTimeMillis() - parseTimestamp(dateStr);
        if (elapsedMillis < 2 * DateUtils.MINUTE_IN_MILLIS) {
            return "刚刚";
        }
        return formatRelativeTime(elapsedMillis);
    }

    /**
     * 转换成时钟时间
     * 如: 0:05、21:02、1:02:03
     *
     * @return 时钟时间
     */
    public static final String formatDuration(int totalSecond) {
        // Zero or negative input prints "0". Under an hour, the minutes are not padded; 3725 gives
        // 1 hour, 2 minutes and 5 seconds, shown as "1:02:05".
        if (totalSecond <= 0) {
            return "0";
        }
        if (totalSecond < 60) {
            return String.format(Locale.getDefault(), "0:%02d", totalSecond);
        }
        if (totalSecond < 3600) {
            int minute = totalSecond / 60;
            int second = totalSecond % 60;
            return minute + ":" + String.format(Locale.getDefault(), "%02d", second);
        }
        int hours = totalSecond / 3600;
        int minutes = totalSecond % 3600 / 60;
        int seconds = totalSecond % 60;
        return hours + ":" + String.format(Locale.getDefault(), "%02d", minutes)
                + ":" + String.format(Locale.getDefault(), "%02d", seconds);
    }

    /**
     * Unlike formatDuration, minutes are padded below an hour, so 65 gives "01:05" rather than
     * "1:05". Non-positive input gives "0".
     */
    public static final String formatDurationHms(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "0";
        }
        if (totalSeconds < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d:%02d",
                totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60);
    }

    /**
     * A time on the current day shows H:mm. The yesterday prefix is used only when the
     * day-of-month differs by exactly 1 within the same year and month. Every other case shows
     * yy/MM/dd.
     */
    public static final String formatTimeOrYesterday(String timestamp) {
        long time = parseTimestamp(timestamp);
        Calendar postCal = Calendar.getInstance();
        postCal.setTimeInMillis(time);

        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(System.currentTimeMillis());
        String clockTimeText = String.format(Locale.getDefault(), "%d:%02d",
                postCal.get(Calendar.HOUR_OF_DAY), postCal.get(Calendar.MINUTE));
        if (curCal.get(Calendar.YEAR) == postCal.get(Calendar.YEAR)
                && curCal.get(Calendar.MONTH) == postCal.get(Calendar.MONTH)) {
            if (curCal.get(Calendar.DAY_OF_MONTH) == postCal.get(Calendar.DAY_OF_MONTH)) {
                return clockTimeText;
            }
            if (curCal.get(Calendar.DAY_OF_MONTH) - postCal.get(Calendar.DAY_OF_MONTH) == 1) {
                return String.format(Locale.getDefault(), "昨天 %s", clockTimeText);
            }
        }
        return new SimpleDateFormat("yy/MM/dd", Locale.getDefault()).format(new Date(time));
    }

    public static final String formatMonthDayTime(String isoTimeStr) {
        // Formats the time from parseIsoTimestamp as MM-dd HH:mm in the default zone.
        SimpleDateFormat signUpDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return signUpDateFormat.format(new Date(parseIsoTimestamp(isoTimeStr)));
    }

    /**
     * Like parseTimestamp, but with no fractional seconds. Empty input gives 0, and a mismatch
     * gives the current time.
     */
    public static long parseIsoTimestamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        try {
            Date date = sdf.parse(timestamp);
            return date.getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Reads a local date-time in yyyy-MM-dd HH:mm:ss form, in the default zone, and returns it as
     * a Calendar.
     */
    public static Calendar parseCalendar(String calendarStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(calendarStr);
        } catch (ParseException e) {
            // A failure is only logged; date stays null and the calendar keeps the current time.
            DebugLog.debugTag("Exception", e.getMessage());
        }
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

}
