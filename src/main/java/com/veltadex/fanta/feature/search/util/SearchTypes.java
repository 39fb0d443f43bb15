/*
 * Maps search type keys to display labels and to their index in the tab key list.
 */
package com.veltadex.fanta.feature.search.util;

import com.veltadex.fanta.feature.search.constants.SearchConstants;

/**
 * 搜索类型信息辅助类
 */
public final class SearchTypes {

    /**
     * Parallel to TYPE_LABELS: the label for TYPE_KEYS[i] is TYPE_LABELS[i], so both arrays must
     * change together.
     */
    public static final String[] TYPE_KEYS = {
            SearchConstants.DEFAULT_KEY,
            "sub",
            "speech",
            "coursera",
            "headline"
    };

    public static final String[] TYPE_LABELS = {
            "综合",
            "班",
            "讲",
            "课",
            "文章"
    };

    public static int indexOfType(String key) {
        for (int i = 0; i < TYPE_KEYS.length; i++) {
            // Null-aware equality, so a null key matches only a null entry.
            if ((key == null ? TYPE_KEYS[i] == null : key.equals(TYPE_KEYS[i]))) {
                return i;
            }
        }
        // -1 for any key not listed, including 'account' and 'question', which getTypeLabel still
        // labels.
        return -1;
    }

    public static String getTypeLabel(String key) {
        // A null key gets the default key's label.
        if (key == null || key.equals(SearchConstants.DEFAULT_KEY)) {
            return "综合";
        } else if (key.equals("account")) {
            return "行家";
        } else if (key.equals("speech")) {
            return "讲";
        } else if (key.equals("sub")) {
            return "班";
        } else if (key.equals("question")) {
            return "问题";
        } else if (key.equals("headline")) {
            return "文章";
        } else if (key.equals("coursera")) {
            return "课";
        }
        // An empty string, not null, for unknown keys.
        return "";
    }

}
