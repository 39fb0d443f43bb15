/*
 * Read-only discussion reply with content, id, role and status strings, plus an optional nested
 * Voice.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class DiscussionAnswer {

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    @SerializedName("role")
    private String role;

    @SerializedName("status")
    private String status;

    /**
     * Null when the reply has no voice object, so callers need a check before reading its duration
     * or url.
     */
    @SerializedName("voice")
    private Voice voice;


    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }

    public Voice getVoice() {
        return voice;
    }

    /**
     * Keeps duration as Integer, which is null if the key is absent.
     */
    public static class Voice {

        @SerializedName("duration")
        private Integer duration;

        @SerializedName("url")
        private String url;

        public Integer getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

    }
}
