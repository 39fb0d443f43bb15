package com.veltadex.mentor.fantafeedv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Same fields as TopicWithFC plus relations. The classes share no type, so a field change in one
 * has to be made in the other as well.
 */
@SuppressWarnings("unused")
public class TopicWithFCAndRelation {

    /**
     * 最后回答时间
     */
    @SerializedName("date_last_replied")
    private String dateLastReplied;
    /**
     * 动态数量
     */
    @SerializedName("feeds_count")
    private Integer feedsCount;
    /**
     * 关注数量
     */
    @SerializedName("follows_count")
    private Integer followsCount;
    /**
     * 标签图标
     */
    @SerializedName("icon")
    private String icon;
    /**
     * 标签 ID
     */
    @SerializedName("id")
    private Integer id;
    /**
     * 标签描述
     */
    @SerializedName("introduction")
    private String introduction;
    /**
     * 是否关注
     */
    @SerializedName("is_followed")
    private Boolean isFollowed;
    /**
     * 标签名字
     */
    @SerializedName("name")
    private String name;
    /**
     * Elements are TopicWithFC, which has no relations field, so nesting stops after one level.
     * The list is null when the key is absent and empty when the JSON sends [].
     */
    @SerializedName("relations")
    private List<TopicWithFC> relations;
    /**
     * 标签分享描述
     */
    @SerializedName("share_description")
    private String shareDescription;

    /**
     * Gson instantiates the class through this constructor. Every field whose key is absent stays
     * null, the relations list included.
     */
    public TopicWithFCAndRelation() {

    }

    /**
     * 最后回答时间
     *
     * @return dateLastReplied
     */
    public String getDateLastReplied() {
        return dateLastReplied;
    }

    /**
     * 最后回答时间
     *
     * @param dateLastReplied 最后回答时间
     */
    public void setDateLastReplied(String dateLastReplied) {
        this.dateLastReplied = dateLastReplied;
    }

    /**
     * 动态数量
     *
     * @return feedsCount
     */
    public Integer getFeedsCount() {
        return feedsCount;
    }

    /**
     * 动态数量
     *
     * @param feedsCount 动态数量
     */
    public void setFeedsCount(Integer feedsCount) {
        this.feedsCount = feedsCount;
    }

    /**
     * 关注数量
     *
     * @return followsCount
     */
    public Integer getFollowsCount() {
        return followsCount;
    }

    /**
     * 关注数量
     *
     * @param followsCount 关注数量
     */
    public void setFollowsCount(Integer followsCount) {
        this.followsCount = followsCount;
    }

    /**
     * 标签图标
     *
     * @return icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * 标签图标
     *
     * @param icon 标签图标
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * 标签 ID
     *
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 标签 ID
     *
     * @param id 标签 ID
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 标签描述
     *
     * @return introduction
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * 标签描述
     *
     * @param introduction 标签描述
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * 是否关注
     *
     * @return isFollowed
     */
    public Boolean getIsFollowed() {
        return isFollowed;
    }

    /**
     * 是否关注
     *
     * @param isFollowed 是否关注
     */
    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    /**
     * 标签名字
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 标签名字
     *
     * @param name 标签名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<TopicWithFC> getRelations() {
        return relations;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list are visible here.
     */
    public void setRelations(List<TopicWithFC> relations) {
        this.relations = relations;
    }

    /**
     * 标签分享描述
     *
     * @return shareDescription
     */
    public String getShareDescription() {
        return shareDescription;
    }

    /**
     * 标签分享描述
     *
     * @param shareDescription 标签分享描述
     */
    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

}
