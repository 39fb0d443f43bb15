package com.veltadex.api.recourse.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category's wtag (wtags/{key}): the quick-ask tag with its settings, which the category page
 * shows as its quick-ask entrance.
 */
public class TagDetail extends RecourseEntrance {

    @SerializedName("wtag_id")
    private String wtagId;

    public String getWtagId() {
        return wtagId;
    }
}
