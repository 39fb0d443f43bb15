/*
 * Maps a content type string to a one-character label for display. Unknown, null or empty types
 * give an empty string.
 */
package com.veltadex.fanta.feature.goal.model.util;

import android.text.TextUtils;

/**
 * Description:内容类型对应标签的工具类
 */
public final class ContentTypeLabels {
    /**
     * 返回类型对应的字段标签
     * @param contentType  类型字段
     * @return             对应的值
     */
    public static String labelFor(String contentType) {
        String contentLabel = "";
        // The check is needed because switching on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(contentType)) {
            switch (contentType) {
                case "article":
                    contentLabel = "文";
                    break;
                case "column":
                    contentLabel = "班";
                    break;
                case "course":
                    contentLabel = "课";
                    break;
                // Both speech types share one label.
                case "speech":
                    // fall through
                case "speech_album":
                    contentLabel = "讲";
                    break;
                default:
                    break;
            }
        }
        return contentLabel;
    }
}
