/*
 * Payload that Gson fills for the attach-tag notice, holding alert text and a tag id.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class TagItem {

    private String alert;

    /**
     * Reads the JSON key tag_id rather than tagId.
     */
    @SerializedName("tag_id")
    private String tagId;

    public TagItem() {
    }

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
