/*
 * Gson fills this holder from the JSON keys alert and speech_album_id; the accessors pass both
 * strings through unchecked, so a key absent from the payload leaves its field null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

public final class SpeechAlbumItem {

    @SerializedName("alert")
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
