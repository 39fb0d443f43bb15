/*
 * Gson model of a speech album push payload: the alert text and an album id read from the JSON key
 * speech_album_id.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class SpeechAlbumItem {

    private String alert;

    @SerializedName("speech_album_id")
    private String speechAlbumId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSpeechAlbumId() {
        return speechAlbumId;
    }

    public void setSpeechAlbumId(String speechAlbumId) {
        this.speechAlbumId = speechAlbumId;
    }
}
