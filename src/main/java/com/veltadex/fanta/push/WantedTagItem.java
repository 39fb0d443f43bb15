/*
 * Gson model of a wanted-tag push payload: the alert text and a tag id read from the JSON key
 * wanted_tag_id.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class WantedTagItem {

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
