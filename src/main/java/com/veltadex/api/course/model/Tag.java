/*
 * Gson model of a tag with child categories. TagService.listTags and getTag return it. The id is
 * parsed but has no getter.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 标签
 */
public class Tag {

    /**
     * getChildren returns this same list, or null when the key is absent.
     */
    @SerializedName("children")
    private List<Category2> children;

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public List<Category2> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }
}
