/*
 * Read-only Gson model of a post as returned by SubTalkApi.getSubTalk, holding its ids and three
 * flags.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class PostDetail {

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("id")
    private String id;

    /**
     * All three flags are boxed Booleans, so each one is null when its key is missing.
     */
    @SerializedName("is_assistant")
    private Boolean isAssistant;

    @SerializedName("is_praised")
    private Boolean isPraised;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    public String getColumnId() {
        return columnId;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsAssistant() {
        return isAssistant;
    }

    public Boolean getIsPraised() {
        return isPraised;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }
}
