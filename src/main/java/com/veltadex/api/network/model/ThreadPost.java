/*
 * Holds a thread post as Gson parses it, with the same kinds of fields as ThreadComment plus a
 * title. Only its column id, id and target id are read back through this class.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThreadPost {
    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("content")
    private String content;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    /**
     * Replies parse as a list of Liking, and an absent key leaves the list null.
     */
    @SerializedName("replies")
    private List<Liking> replies;

    @SerializedName("replies_count")
    private Integer repliesCount;

    /**
     * target_id and target_type are independent strings; this class reads back the id but not its
     * type.
     */
    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    @SerializedName("top_reply_id")
    private String topReplyId;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("account_is_presenter")
    private Boolean accountIsPresenter;

    @SerializedName("account_is_assistant")
    private Boolean accountIsAssistant;

    @SerializedName("account")
    private UserAccount account;

    @SerializedName("images")
    private List<String> images;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * voice is parsed into an Audio object and images into a list of strings; each is null when
     * its key is missing.
     */
    @SerializedName("voice")
    private Audio voice;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    public String getColumnId() {
        return columnId;
    }

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }
}
