/*
 * Shortens comment text for display and reads account nicknames from courses and comments. A null
 * input gives null.
 */
package com.veltadex.fanta.feature.column.controller.util;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.ThreadComment;

/**
 * 文本截取器
 */
public class TextTruncator {

    public static String truncateText(String rawText) {
        String text = rawText;
        if (text == null) {
            return null;
        }
        // Text over 100 characters keeps its first 98 plus "...", so a 150-character text becomes
        // 101 characters. Text of exactly 100 characters is left alone.
        if (text.length() > 100) {
            text = text.substring(0, 98) + "...";
        }
        return text;
    }

    public static String truncateText(ThreadComment comment) {
        if (comment == null) {
            return null;
        }
        return truncateText(comment.getContent());
    }

    public static String getFirstFieldText(Course item) {
        if (item == null) {
            return null;
        }
        return item.getAccount().getNickname();
    }

    public static String getFirstFieldText(ThreadComment item) {
        // A null account also gives null here.
        if (item == null || item.getAccount() == null) {
            return null;
        }
        return item.getAccount().getNickname();
    }


    /**
     * The presenter is the column's account, so this is its nickname.
     */
    public static String getPresenterName(Course item) {
        return getFirstFieldText(item);
    }
}
