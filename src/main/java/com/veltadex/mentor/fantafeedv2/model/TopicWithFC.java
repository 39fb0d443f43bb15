package com.veltadex.mentor.fantafeedv2.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TopicWithFC {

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
     * 标签分享描述
     */
    @SerializedName("share_description")
    private String shareDescription;

    /**
     * Gson instantiates the class through this constructor. Keys missing from the JSON leave their
     * fields null, never 0 or false.
     */
    public TopicWithFC() {

    }

    /**
     * 最后回答时间
     *
     * @return dateLastReplied
     */
    public String getDateLastReplied() {
        // Kept as the raw string sent by the server. No date parsing happens here.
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
        // Integer rather than int, so an absent count reads as null, not 0. Unboxing such a value
        // throws NullPointerException.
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
        // The topic ID is an Integer, unlike the String IDs of Feed and the question models.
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
