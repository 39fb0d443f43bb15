/*
 * Holds a speech id that is fixed at construction and serialized as speech_id, together with the
 * inherited status and percentage.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public final class SpeechDownloadTarget extends DownloadProgress {

    @SerializedName("speech_id")
    private final String speechId;

    public SpeechDownloadTarget(String speechId) {
        this.speechId = speechId;
    }

    public String getSpeechId() {
        return speechId;
    }
}
