/*
 * Gson model of a topic, as listed by TopicService.getTopics and as the related topics of a
 * TopicDetail. setFollowed and setFollowsCount update the follow flag and the follower count in
 * place. Neither setter touches the other field, so a caller that changes one must also change the
 * other to keep them consistent.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

public class Topic {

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
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    @SerializedName("date_last_replied")
    private String dateLastReplied;

    public String getDateLastReplied() {
        return dateLastReplied;
    }

    public Integer getFeedsCount() {
        return feedsCount;
    }

    public Integer getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(Integer followsCount) {
        this.followsCount = followsCount;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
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
