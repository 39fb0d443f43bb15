/*
 * Gson model of one homepage tag: id, icon, large icon and name, each read from its snake_case
 * JSON key and exposed only through getters. HomepageTagApi returns these, and HomepageData holds
 * a list of them.
 */
package com.veltadex.fanta.feature.homepage.logic;

import com.google.gson.annotations.SerializedName;

/**
 * 首页标签实体类
 */
public class HomepageTag {

    @SerializedName("tag_id")
    private Integer tagId;
    @SerializedName("tag_icon")
    private String tagIcon;
    @SerializedName("tag_large_icon")
    private String tagLargeIcon;
    @SerializedName("tag_name")
    private String tagName;

    public Integer getTagId() {
        return tagId;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    public String getTagLargeIcon() {
        return tagLargeIcon;
    }

    public String getTagName() {
        return tagName;
    }

}
