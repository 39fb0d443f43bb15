/*
 * Gson maps a post into this class, and Activity2 nests it under "post". The JSON keys match
 * PostDetail's, but only the reply, description, id and title are exposed.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class PostSummary {

    @SerializedName("account_id")
    private Integer accountId;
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

    /**
     * Null when the post JSON has no "activity_reply" object.
     */
    public ActivityReply getActivityReply() {
        return activityReply;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
