/*
 * One notification, parsed by Gson from a NoticeService list or nested as a category's latest
 * notice. It links its senders (a list of NoticeSender) and its recipient, and says what it is
 * about through targetId, targetType and a NoticeTargetInfo holding type-specific ids.
 */
package com.veltadex.notice.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通知信息.
 */

public class Notice {
    @SerializedName("action")
    private String action;
    @SerializedName("content")
    private String content;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("receiver_id")
    private Integer receiverId;
    /**
     * Null rather than empty when the key is missing, so check getSenders for null before
     * iterating.
     */
    @SerializedName("senders")
    private List<NoticeSender> senders;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_info")
    private NoticeTargetInfo targetInfo;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("title")
    private String title;

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public List<NoticeSender> getSenders() {
        return senders;
    }

    public String getTargetId() {
        return targetId;
    }

    public NoticeTargetInfo getTargetInfo() {
        return targetInfo;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }
}
