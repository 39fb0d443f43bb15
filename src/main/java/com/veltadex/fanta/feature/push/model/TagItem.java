/*
 * Gson fills this holder from the JSON keys alert and tag_id; the accessors pass both strings
 * through unchecked, and any key missing from the payload leaves its field null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for detail of tags
 */
public final class TagItem {

    @SerializedName("alert")
    private String alert;

    @SerializedName("tag_id")
    private String tagId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
