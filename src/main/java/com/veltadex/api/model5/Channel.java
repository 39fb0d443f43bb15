/*
 * Gson model of a channel with its counts and follow state. Only icon, id, name and the follow
 * flag are exposed. setFollowed changes just the flag; follows_count has no setter and keeps its
 * parsed value.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

public class Channel {

    /**
     * Integer id, unlike the String ids of articles and questions.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("share_description")
    private String shareDescription;
    @SerializedName("feeds_count")
    private Integer feedsCount;
    @SerializedName("follows_count")
    private Integer followsCount;
    @SerializedName("is_followed")
    private Boolean isFollowed;
    @SerializedName("is_default")
    private Boolean isDefault;
    @SerializedName("date_last_replied")
    private String dateLastReplied;

    public String getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public Boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(Boolean followed) {
        isFollowed = followed;
    }

    public String getName() {
        return name;
    }
}
