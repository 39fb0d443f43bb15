/*
 * Gson-filled view of one question: its text, price and counts, flags such as is_free, is_public
 * and is_inquired, and nested objects for the answer, the asker, the responder and any refusal.
 * The nested classes are plain holders read through getters, and only Answer has setters, for its
 * support flag and count. Primitive and boxed fields act differently when a key is missing, which
 * callers must keep in mind before unboxing.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {

    @SerializedName("answer")
    private Answer answer;

    @SerializedName("asker")
    private Asker asker;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    /**
     * A primitive int, so a missing key reads as 0 and cannot be told apart from a real zero.
     */
    @SerializedName("discussion_count")
    private int discussionCount;

    @SerializedName("free_reason")
    private String freeReason;

    /**
     * Boxed like most counts here: absent in the JSON means null, so unboxing it without a check
     * throws a NullPointerException.
     */
    @SerializedName("free_seconds_left")
    private Integer freeSecondsLeft;

    @SerializedName("id")
    private String id;

    /**
     * isFree is primitive and defaults to false when the key is missing, while isPublic,
     * isRewardable and isTrial below are Boolean and become null; for example, a reply with only
     * is_free true gives getIsFree() true and getIsPublic() null.
     */
    @SerializedName("is_free")
    private boolean isFree;

    @SerializedName("is_public")
    private Boolean isPublic;

    @SerializedName("is_rewardable")
    private Boolean isRewardable;

    @SerializedName("is_trial")
    private Boolean isTrial;

    @SerializedName("listen_count")
    private Integer listenCount;

    /**
     * Prices are whole numbers taken as sent; nothing here converts units or rejects negatives.
     */
    @SerializedName("price")
    private Integer price;

    @SerializedName("refusal")
    private Refusal refusal;

    @SerializedName("responder")
    private Responder responder;

    @SerializedName("share_key")
    private String shareKey;

    @SerializedName("sharer_id")
    private Integer sharerId;

    /**
     * status and type are free-form strings; no enum or check limits their values in this class.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

    @SerializedName("visit_price")
    private Integer visitPrice;

    /**
     * These three flags are primitive and read false when absent; their getters use the is prefix
     * rather than getIs.
     */
    @SerializedName("is_inquirable")
    private boolean isInquirable;

    @SerializedName("is_inquired")
    private boolean isInquired;

    @SerializedName("is_revocable")
    private boolean isRevocable;


    /**
     * Returns the nested object as held, so setters called on it, such as setSupportCount, change
     * this AccountInfo's answer too.
     */
    public Answer getAnswer() {
        return answer;
    }

    public Asker getAsker() {
        return asker;
    }

    public String getContent() {
        return content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public int getDiscussionCount() {
        return discussionCount;
    }

    public String getFreeReason() {
        return freeReason;
    }

    public Integer getFreeSecondsLeft() {
        return freeSecondsLeft;
    }

    public String getId() {
        return id;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public Boolean getIsRewardable() {
        return isRewardable;
    }

    public Boolean getIsTrial() {
        return isTrial;
    }

    public Integer getListenCount() {
        return listenCount;
    }

    public Integer getPrice() {
        return price;
    }

    public Refusal getRefusal() {
        return refusal;
    }

    public Responder getResponder() {
        return responder;
    }

    public String getShareKey() {
        return shareKey;
    }

    public Integer getSharerId() {
        return sharerId;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public Integer getVisitPrice() {
        return visitPrice;
    }

    public boolean isInquirable() {
        return isInquirable;
    }

    public boolean isInquired() {
        return isInquired;
    }

    public boolean isRevocable() {
        return isRevocable;
    }

    /**
     * Holds the reply audio and its support state; Gson fills it from the answer object.
     */
    public static class Answer {

        @SerializedName("audio_url")
        private String audioUrl;

        /**
         * canReanswer and isSupported are Boolean and may be null, while isFreeExpired is
         * primitive and false when missing.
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
         * Changes only the local flag; setSupportCount must be called separately, since nothing
         * here keeps the two in step, so going from unsupported with 4 supports to supported with
         * 5 takes both calls.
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
     * Holds the question author's avatar, numeric id, verification flag and nickname.
     */
    public static class Asker {

        @SerializedName("avatar")
        private String avatar;

        /**
         * Asker and Responder ids are Integer, unlike the string ids of the question and its
         * answer.
         */
        @SerializedName("id")
        private Integer id;

        @SerializedName("is_verified")
        private boolean isVerified;

        @SerializedName("nickname")
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public Integer getId() {
            return id;
        }

        public boolean getIsVerified() {
            return isVerified;
        }

        public String getNickname() {
            return nickname;
        }

    }

    /**
     * Carries only the reason text.
     */
    public static class Refusal {

        @SerializedName("reason")
        private String reason;

        public String getReason() {
            return reason;
        }

    }

    /**
     * Describes the person answering: reward acceptance, answer and follower counts, income,
     * follow state, nickname and title.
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

        @SerializedName("id")
        private Integer id;

        @SerializedName("income")
        private Integer income;

        /**
         * Primitive, so it reads false both when the key is false and when it is missing.
         */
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
