/*
 * Playback info from SpeechService2.getSpeechInfo and nested in SpeechRecord: id, title and audio
 * URL, all read-only and null when absent.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechInfo {

    @SerializedName("audio_url")
    private String audioUrl;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
