/*
 * Gson model with the same JSON keys as Comment plus a title. Its only accessor is getColumnId, so
 * other values are reached only through Gson or reflection.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TitledComment {

    @SerializedName("account")
    private UserAccount account;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("account_is_assistant")
    private Boolean accountIsAssistant;

    @SerializedName("account_is_presenter")
    private Boolean accountIsPresenter;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("id")
    private String id;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    /**
     * Holds Liking objects, as in Comment.
     */
    @SerializedName("replies")
    private List<Liking> replies;

    @SerializedName("replies_count")
    private Integer repliesCount;

    /**
     * The key that sets this model apart from Comment.
     */
    @SerializedName("title")
    private String title;       // 标题

    @SerializedName("top_reply_id")
    private String topReplyId;

    public String getColumnId() {
        return columnId;
    }
}
