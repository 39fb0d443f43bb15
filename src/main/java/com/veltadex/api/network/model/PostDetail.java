/*
 * Gson maps a post into this class, and CommunityActivity nests it under "post". It reads the same
 * JSON keys as PostSummary, and beyond that class it also exposes whether a presenter took part
 * and the reply count.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class PostDetail {

    @SerializedName("account_id")
    private Integer accountId;
    /**
     * The single reply embedded with the post, under "activity_reply"; it is null when the server
     * sends none.
     */
    @SerializedName("activity_reply")
    private ActivityReply activityReply;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("description")
    private String description;
    @SerializedName("id")
    private String id;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("presenter_involved")
    private Boolean presenterInvolved;
    @SerializedName("replies_count")
    private Integer repliesCount;
    @SerializedName("title")
    private String title;

    public ActivityReply getActivityReply() {
        return activityReply;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * Boxed; null means the key was missing, which is distinct from false.
     */
    public Boolean getPresenterInvolved() {
        return presenterInvolved;
    }

    /**
     * Null when "replies_count" is absent, so assigning it to an int throws NullPointerException.
     */
    public Integer getRepliesCount() {
        return repliesCount;
    }

    public String getTitle() {
        return title;
    }
}
