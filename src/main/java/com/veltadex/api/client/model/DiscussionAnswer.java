/*
 * Read-only model of one discussion entry: content, role and status strings plus an optional
 * nested Answer with audio details. Gson fills every field. The nested Answer's two support
 * setters are the only way to change anything afterward.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class DiscussionAnswer {

    /**
     * Null when the JSON has no answer key, so callers must check before reading audio fields.
     */
    @SerializedName("answer")
    private Answer answer;

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    /**
     * role and status are raw strings; no set of allowed values is checked here.
     */
    @SerializedName("role")
    private String role;

    @SerializedName("status")
    private String status;


    public Answer getAnswer() {
        return answer;
    }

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

    /**
     * Same fields and methods as AccountInfo.Answer, yet a distinct type, so values do not convert
     * between the two.
     */
    public static class Answer {

        @SerializedName("audio_url")
        private String audioUrl;

        @SerializedName("can_reanswer")
        private Boolean canReanswer;

        @SerializedName("duration")
        private Integer duration;

        @SerializedName("id")
        private String id;

        @SerializedName("is_limited_free")
        private Boolean isLimitedFree;

        @SerializedName("is_reanswered")
        private Boolean isReanswered;

        @SerializedName("is_supported")
        private Boolean isSupported;

        @SerializedName("support_count")
        private Integer supportCount;

        @SerializedName("updated_at")
        private String updatedAt;

        public String getAudioUrl() {
            return audioUrl;
        }

        public Boolean getCanReanswer() {
            return canReanswer;
        }

        public Integer getDuration() {
            return duration;
        }

        public String getId() {
            return id;
        }

        public Boolean getIsLimitedFree() {
            return isLimitedFree;
        }

        public Boolean getIsReanswered() {
            return isReanswered;
        }

        public Boolean getIsSupported() {
            return isSupported;
        }

        /**
         * Changes only the in-memory flag; no request is made.
         */
        public void setIsSupported(Boolean isSupported) {
            this.isSupported = isSupported;
        }

        public Integer getSupportCount() {
            return supportCount;
        }

        /**
         * Takes any Integer, null included. Lowering a count of 0 by one stores -1 unchecked.
         */
        public void setSupportCount(Integer supportCount) {
            this.supportCount = supportCount;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

    }
}
