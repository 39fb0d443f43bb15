/*
 * Gson target for a single headline, with its full HTML body, share texts, counters and like
 * state. Unlike the list classes, its author is a UserProfile, which also carries follow and like
 * flags. getAccount and getAuthor return that same object, and getAuthorId reads its id.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class HeadlineDetail {

    @SerializedName("account")
    private UserProfile account;

    @SerializedName("voice")
    private Voice voice;

    @SerializedName("summary")
    private String summary;

    @SerializedName("comments_count")
    private Integer commentsCount;

    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String headlineId;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("views_count")
    private Integer viewsCount;

    @SerializedName("is_like")
    private Boolean liked;

    @SerializedName("html_content")
    private String htmlContent;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("share_title")
    private String shareTitle;

    @SerializedName("share_content")
    private String shareContent;

    public UserProfile getAccount() {
        return account;
    }

    /**
     * The headline's author is its account.
     */
    public UserProfile getAuthor() {
        return account;
    }

    public String getAuthorId() {
        // Returns null rather than throwing when the JSON had no account key.
        return account != null ? account.getUserId() : null;
    }

    /**
     * The setters for the like state and count change only this object, so keep the two in step.
     * For example, after a like call setLiked(true) and setLikingsCount(count + 1).
     */
    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    /**
     * getId is an alias of getHeadlineId.
     */
    public String getId() {
        return headlineId;
    }

    public Boolean getLiked() {
        return liked;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getSummary() {
        return summary;
    }


    public String getTitle() {
        return title;
    }

    public Voice getVoice() {
        return voice;
    }
}
