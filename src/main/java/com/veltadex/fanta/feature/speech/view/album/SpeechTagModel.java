/*
 * Gson-mapped page of tag speech items that extends the shared paging list and adds a tag id and a
 * ReferrerTracker, read from the tag_id and sa_helper keys.
 */
package com.veltadex.fanta.feature.speech.view.album;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.network.model.TagSpeechItem;

/**
 * 标签列表的 model
 */
public final class SpeechTagModel extends DataList<TagSpeechItem> {

    /**
     * Stays 0 when the JSON has no tag_id key.
     */
    @SerializedName("tag_id")
    private int tagId;

    @SerializedName("sa_helper")
    private ReferrerTracker saHelper;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public ReferrerTracker getSaHelper() {
        return saHelper;
    }

    public void setSaHelper(ReferrerTracker saHelper) {
        this.saHelper = saHelper;
    }
}
