/*
 * Holds goal progress as Gson parses it. Setters let callers change progress, completion, id and
 * share type on the object after parsing.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class GoalProgress {
    @SerializedName("progress")
    private Integer progress;

    @SerializedName("is_finish")
    private Boolean isFinish;

    @SerializedName("id")
    private String id;

    @SerializedName("share_type")
    private String shareType;

    /**
     * Unlike the string dates in the other models, date_joined is read as an Integer, so a
     * non-numeric value under that key makes Gson's parse fail.
     */
    @SerializedName("date_joined")
    private Integer dateJoined;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFinish(Boolean isFinish) {
        this.isFinish = isFinish;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
