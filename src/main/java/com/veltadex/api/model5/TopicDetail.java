/*
 * Gson model of a single topic as returned by TopicService.getTopic. It holds Topic's fields plus
 * related topics, an answered flag, an answer count, a description and a title. The follow flag
 * and follow count, and the answered flag and answer count, each have setters that change only
 * their own field, so callers must keep each pair in step themselves.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicDetail {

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
    @SerializedName("date_last_replied")
    private String dateLastReplied;
    /**
     * Related topics parsed as Topic objects. The list is null, not empty, when the key is
     * missing.
     */
    @SerializedName("relations")
    private List<Topic> relations;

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

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<Topic> getRelations() {
        return relations;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    /**
     * Declared after the methods. Gson maps fields by their annotations, not by their position in
     * the class.
     */
    @SerializedName("is_answered")
    private Boolean isAnswered;

    public Boolean getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(Boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    @SerializedName("answers_count")
    private Integer answersCount;

    public Integer getAnswersCount() {
        return answersCount;
    }

    public void setAnswersCount(Integer answersCount) {
        this.answersCount = answersCount;
    }

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
