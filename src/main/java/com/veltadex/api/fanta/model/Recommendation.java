/*
 * Recommended question entry parsed by Gson, pairing question content and listen and visit counts
 * with a nested Answer and Responder. The nested classes carry the same keys and getters as those
 * in AccountInfo but are separate types, so one cannot be passed where the other is expected. Only
 * Answer has setters.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Recommendation {

    @SerializedName("answer")
    private Answer answer;

    @SerializedName("content")
    private String content;

    /**
     * Kept as the raw string sent; nothing here parses it.
     */
    @SerializedName("date_answered")
    private String dateAnswered;

    /**
     * free_info is a different key from AccountInfo's free_reason and is read only under this
     * name.
     */
    @SerializedName("free_info")
    private String freeInfo;

    /**
     * A primitive int, unlike AccountInfo's Integer field of the same key, so a missing key reads
     * as 0 rather than null.
     */
    @SerializedName("free_seconds_left")
    private int freeSecondsLeft;

    /**
     * id and questionId come from separate keys; this class does not require them to match or
     * differ.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("listen_count")
    private Integer listenCount;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("responder")
    private Responder responder;

    /**
     * listenCount and visitCount are Integer and null when absent.
     */
    @SerializedName("visit_count")
    private Integer visitCount;


    /**
     * Returns the held Answer, so its setters change this Recommendation's data.
     */
    public Answer getAnswer() {
        return answer;
    }

    public String getContent() {
        return content;
    }

    public String getDateAnswered() {
        return dateAnswered;
    }

    public String getFreeInfo() {
        return freeInfo;
    }

    public int getFreeSecondsLeft() {
        return freeSecondsLeft;
    }

    public String getId() {
        return id;
    }

    public Integer getListenCount() {
        return listenCount;
    }

    public String getQuestionId() {
        return questionId;
    }

    public Responder getResponder() {
        return responder;
    }

    public Integer getVisitCount() {
        return visitCount;
    }

    public static class Answer {

        @SerializedName("audio_url")
        private String audioUrl;

        /**
         * The Boolean fields here may be null; isFreeExpired is primitive and reads false when the
         * key is missing.
         */
        @SerializedName("can_reanswer")
        private Boolean canReanswer;

        @SerializedName("date_updated")
        private String dateUpdated;

        @SerializedName("duration")
        private Integer duration;

        @SerializedName("free_key")
        private String freeKey;

        @SerializedName("id")
        private String id;

        @SerializedName("is_free_expired")
        private boolean isFreeExpired;

        @SerializedName("is_supported")
        private Boolean isSupported;

        @SerializedName("support_count")
        private Integer supportCount;

        public String getAudioUrl() {
            return audioUrl;
        }

        public Boolean getCanReanswer() {
            return canReanswer;
        }

        public String getDateUpdated() {
            return dateUpdated;
        }

        public Integer getDuration() {
            return duration;
        }

        public String getFreeKey() {
            return freeKey;
        }

        public String getId() {
            return id;
        }

        public boolean isFreeExpired() {
            return isFreeExpired;
        }

        public Boolean getIsSupported() {
            return isSupported;
        }

        /**
         * Updates only the flag; setSupportCount is a separate call, so going from unsupported
         * with 7 supports to supported with 8 takes both.
         */
        public void setIsSupported(Boolean isSupported) {
            this.isSupported = isSupported;
        }

        public Integer getSupportCount() {
            return supportCount;
        }

        public void setSupportCount(Integer supportCount) {
            this.supportCount = supportCount;
        }

    }

    /**
     * Numeric Responder fields are Integer and may be null; isFollowed is primitive and false when
     * missing.
     */
    public static class Responder {

        @SerializedName("accept_reward")
        private Boolean acceptReward;

        @SerializedName("answer_count")
        private Integer answerCount;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("follower_count")
        private Integer followerCount;

        /**
         * The responder id is an Integer, not a string like the entry id.
         */
        @SerializedName("id")
        private Integer id;

        @SerializedName("income")
        private Integer income;

        @SerializedName("is_followed")
        private boolean isFollowed;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("title")
        private String title;

        public Boolean getAcceptReward() {
            return acceptReward;
        }

        public Integer getAnswerCount() {
            return answerCount;
        }

        public String getAvatar() {
            return avatar;
        }

        public Integer getFollowerCount() {
            return followerCount;
        }

        public Integer getId() {
            return id;
        }

        public Integer getIncome() {
            return income;
        }

        public boolean isFollowed() {
            return isFollowed;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

    }
}
