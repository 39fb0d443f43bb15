/*
 * Holds a topic post as Gson parses it: title, content, the author account with presenter and
 * assistant flags, like and reply counts, replies as Liking elements, target id and type, and
 * dates as raw strings. The column id is the only value read back through this class.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicPost {
    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("content")
    private String content;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    /**
     * An absent replies key leaves this null, not an empty list.
     */
    @SerializedName("replies")
    private List<Liking> replies;

    @SerializedName("replies_count")
    private Integer repliesCount;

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

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    /**
     * Returns the column_id string as parsed, or null when the key was missing.
     */
    public String getColumnId() {
        return columnId;
    }
}
