/*
 * Gson maps a single reply into this class; PostDetail and PostSummary both nest it under
 * "activity_reply", and only the reply text is exposed.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class ActivityReply {

    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("content")
    private String content;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_selected")
    private Boolean isSelected;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("post_id")
    private String postId;

    /**
     * Null if the JSON has no "content" key.
     */
    public String getContent() {
        return content;
    }
}
