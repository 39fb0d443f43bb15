/*
 * Holds an article's detail as Gson reads it: each field, including the nested account and Reply
 * list, is filled from the key in its annotation and stays null when that key is missing. The
 * column id is the only value read back through this class.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleDetail {
    @SerializedName("title")
    private String title;

    @SerializedName("top_reply_id")
    private String topReplyId;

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

    @SerializedName("replies")
    private List<Reply> replies;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    @SerializedName("id")
    private String id;

    @SerializedName("article_id")
    private String articleId;

    @SerializedName("account")
    private UserAccount account;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    /**
     * Returns the raw column_id string, or null when the response carried no such key.
     */
    public String getColumnId() {
        return columnId;
    }
}
