/*
 * Reply of NoticeService.getUnreadCount; getUnreadCount returns null, not zero, if the key is
 * absent.
 */
package com.veltadex.notice.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 未读通知总数.
 */

public class NoticeUnreadCount {
    @SerializedName("unread_count")
    private Integer unreadCount;

    public Integer getUnreadCount() {
        return unreadCount;
    }
}
