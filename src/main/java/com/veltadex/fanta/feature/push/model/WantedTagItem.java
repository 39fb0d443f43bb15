/*
 * Gson fills this holder from the JSON keys alert and wanted_tag_id; the accessors pass both
 * strings through unchecked, and a key absent from the payload leaves its field null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for detail of wanted tags
 */
public final class WantedTagItem {

    @SerializedName("alert")
    private String alert;

    @SerializedName("wanted_tag_id")
    private String wantedTagId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getWantedTagId() {
        return wantedTagId;
    }

    public void setWantedTagId(String wantedTagId) {
        this.wantedTagId = wantedTagId;
    }
}
