/*
 * Summary row of NoticeService.getNoticeSummary: one notice category with its icon, title, unread
 * count and the latest Notice in it. Gson fills each field from its annotated key and leaves null
 * for any missing one, including unreadCount.
 */
package com.veltadex.notice.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 未读通知总结信息.
 */

public class NoticeCategory {
    @SerializedName("category")
    private String category;
    @SerializedName("category_icon")
    private String categoryIcon;
    @SerializedName("category_title")
    private String categoryTitle;
    @SerializedName("latest_notice")
    private Notice latestNotice;
    @SerializedName("unread_count")
    private Integer unreadCount;

    public String getCategory() {
        return category;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public Notice getLatestNotice() {
        return latestNotice;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }
}
