/*
 * Turns em highlight tags in search text into font tags with a fixed color; null passes through as
 * null.
 */
package com.veltadex.fanta.feature.search.util;

/**
 * 关键词高亮辅助类
 */
public final class SearchHighlighter {

    public static String convertEmphasisTags(String content) {
        if (content != null) {
            return content.replace("<em>", "<font color=\"#f85f48\">").replace("</em>", "</font>");
        }
        return null;
    }

}
