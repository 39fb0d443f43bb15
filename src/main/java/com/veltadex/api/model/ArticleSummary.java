/*
 * Models the short form of a column article as Gson reads it: title, summary, plain text, dates, a
 * voice and a comment count. Each value comes from the key in its SerializedName and is null when
 * that key is absent.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 专栏文章概要
 */
public class ArticleSummary {
    @SerializedName("id")
    private String id;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("title")
    private String title;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("format_date_published")
    private String formatDatePublished;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("summary")
    private String summary;

    @SerializedName("text_content")
    private String textContent;

    @SerializedName("voice")
    private VoiceInfo voice;

    @SerializedName("comments_count")
    private Integer commentsCount;

    public Integer getCommentsCount() {
        return commentsCount;
    }

    /**
     * Lets a caller adjust the count on a parsed summary. getCommentsCount returns a boxed Integer
     * that is null if comments_count was missing, so unboxing it unchecked can throw.
     */
    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getFormatDatePublished() {
        return formatDatePublished;
    }

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getTitle() {
        return title;
    }
}
