/*
 * Stateless static string helpers for display, covering number grouping, link schemes, truncation,
 * whitespace, path pieces, a percentage label and fixed-width wrapping. Wrapping flows from
 * joinWrappedLines to splitByLength to safeSubstring, which clamps the final chunk to the string's
 * end.
 */
package com.veltadex.fanta.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.veltadex.fanta.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TextUtil {

    public static String formatNumber(double number) {
        return createNumberFormat().format(number);
    }

    /**
     * A new formatter is built on every call. It groups by thousands and keeps at most two
     * decimals, so 1234567.891 gives "1,234,567.89" and 3.0 gives "3", using the default locale's
     * symbols.
     */
    private static DecimalFormat createNumberFormat() {
        DecimalFormat numberFormat = new DecimalFormat();
        numberFormat.applyPattern("#,###,###.##");
        return numberFormat;
    }

    public static String addHttpPrefix(String link) {
        Uri uri = Uri.parse(link);
        boolean isValid = (uri != null && TextUtils.isEmpty(uri.getScheme()));
        return isValid ? "http://" + link : link;
    }

    /**
     * With ellipsize, the result keeps maxLength-1 characters plus "…", so its length is still
     * maxLength; "abcdef" with 4 gives "abc…". A maxLength of 0 returns "" before text is read.
     */
    public static String truncate(String text, int maxLength, boolean ellipsize) {
        if (maxLength == 0) {
            return "";
        }
        if (ellipsize) {
            if (text.length() <= maxLength) {
                return text;
            }
            return text.substring(0, maxLength - 1) + "…";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    public static String removeWhitespace(String input) {
        // Removes every whitespace character, including tabs and line breaks. A null input yields
        // "".
        return (input != null) ? Pattern.compile("\\s*|\t|\r|\n").matcher(input).replaceAll("") : "";
    }

    /**
     * Keeps everything up to and including the last slash, so "a/b/c.jpg" gives "a/b/". With no
     * slash, lastIndexOf returns -1 and the result is "".
     */
    public static String getParentPath(String path) {
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

    /**
     * The special label is returned as is. Other paths are expected to end in a separator: the
     * last character is dropped, then the text after the final slash is returned, so "a/b/" gives
     * "b".
     */
    public static String getLastSegment(String path) {
        if ("全部图片".equals(path)) {
            return "全部图片";
        }
        String subPath = path.substring(0, path.length() - 1);
        return subPath.substring(subPath.lastIndexOf("/") + 1);
    }

    /**
     * Buckets by tens from 30: 29 gives "&lt;30%", 30 gives ">30%" and 45 gives ">40%".
     */
    public static String getAnswerSpeedText(int userPercent, Context context, boolean myselfExpert) {
        // Any value of 90 or above gives ">90%". The chosen label fills the string resource's
        // format argument.
        return context.getString(R.string.fanta_my_fanta_answer_speed_percent,
                (userPercent < 30) ? "&lt;30%"
                        : (userPercent < 40) ? ">30%"
                        : (userPercent < 50) ? ">40%"
                        : (userPercent < 60) ? ">50%"
                        : (userPercent < 70) ? ">60%"
                        : (userPercent < 80) ? ">70%"
                        : (userPercent < 90) ? ">80%"
                        : ">90%");

    }

    /**
     * Puts "\n" between chunks but not after the last one, so "abcdefg" with 3 gives
     * "abc\ndef\ng".
     */
    public static String joinWrappedLines(String raw, int lineCharCount) {
        List<String> wrappedLines = splitByLength(raw, lineCharCount);
        StringBuilder resultBuilder = new StringBuilder();
        for (int idx = 0; idx < wrappedLines.size(); idx++) {
            if (idx == wrappedLines.size() - 1) {
                resultBuilder.append(wrappedLines.get(idx));
            } else {
                resultBuilder.append(wrappedLines.get(idx)).append("\n");
            }
        }
        return resultBuilder.toString();
    }

    /**
     * Produces the full chunks plus one shorter chunk when the length is not an exact multiple.
     * For 7 characters in chunks of 3, 7/3=2 with remainder 1, so i runs 0..2 and gives "abc",
     * "def", "g". An empty string yields an empty list.
     */
    public static List<String> splitByLength(String s, int length) {
        int chunkcount = s.length() / length;
        boolean equalPieces = s.length() % length == 0;

        List<String> data = new ArrayList<>();
        if (equalPieces) {
            for (int i = 0; i < chunkcount; i++) {
                data.add(safeSubstring(s, i * length, (i + 1) * length));
            }
        } else {
            for (int i = 0; i <= chunkcount; i++) {
                data.add(safeSubstring(s, i * length, (i + 1) * length));
            }
        }

        return data;
    }

    /**
     * Clamps end to the string length, so a final chunk may be short. A start past the end returns
     * null.
     */
    public static String safeSubstring(String s, int start, int end) {
        if (start > s.length()) {
            return null;
        }
        if (end > s.length()) {
            return s.substring(start, s.length());
        }
        return s.substring(start, end);
    }

}
