/*
 * Read-only record of one question as Gson parses it: flags, counts, content, status and four
 * nested objects (Answer, Asker, Refuse, Responder). Nearly all values come in only through Gson,
 * which sets fields directly by reflection rather than through accessors. The only way to change
 * them afterward is the two support setters on the nested Answer, and those change the object in
 * memory only.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {

    /**
     * Primitive booleans: a missing key leaves them false. The Boolean wrappers below stay null
     * instead.
     */
    @SerializedName("can_inquire")
    private boolean canInquire;

    @SerializedName("can_revoke")
    private boolean canRevoke;

    @SerializedName("answer")
    private Answer answer;

    @SerializedName("asker")
    private Asker asker;

    /**
     * Boxed Integer that is null when balance is absent, so unboxing it into an int without a
     * check throws NullPointerException.
     */
    @SerializedName("balance")
    private Integer balance;

    @SerializedName("content")
    private String content;

    @SerializedName("discussion_count")
    private Integer discussionCount;

    @SerializedName("id")
    private String id;

    /**
     * These Boolean wrappers can be null. A test such as if (getIsFree()) throws when the key was
     * missing.
     */
    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("is_public")
    private Boolean isPublic;

    @SerializedName("is_rewarded")
    private Boolean isRewarded;

    @SerializedName("listen_count")
    private Integer listenCount;

    /**
     * Kept as the raw string from the JSON; nothing here parses it as a date.
     */
    @SerializedName("paid_at")
    private String paidAt;

    @SerializedName("price")
    private Integer price;

    /**
     * Null unless the JSON carries a refuse object; that object holds only a reason string.
     */
    @SerializedName("refuse")
    private Refuse refuse;

    @SerializedName("responder")
    private Responder responder;

    @SerializedName("rewarder_id")
    private String rewarderId;

    @SerializedName("status")
    private String status;

    /**
     * Primitive like canInquire, so it reads false when the key is absent. It is exposed through
     * hasDiscussion() rather than a get-prefixed getter.
     */
    @SerializedName("has_discussion")
    private boolean hasDiscussion;


    /**
     * The primitive flags use is/has/can-style names without the get prefix. Gson does not use
     * these accessors.
     */
    public boolean canInquire() {
        return canInquire;
    }

    public boolean canRevoke() {
        return canRevoke;
    }

    public Answer getAnswer() {
        return answer;
    }

    public Asker getAsker() {
        return asker;
    }

    public Integer getBalance() {
        return balance;
    }

    public String getContent() {
        return content;
    }

    public Integer getDiscussionCount() {
        return discussionCount;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public Boolean getIsRewarded() {
        return isRewarded;
    }

    public Integer getListenCount() {
        return listenCount;
    }

    public String getPaidAt() {
        return paidAt;
    }

    public Integer getPrice() {
        return price;
    }

    public Refuse getRefuse() {
        return refuse;
    }

    public Responder getResponder() {
        return responder;
    }

    public String getRewarderId() {
        return rewarderId;
    }

    public String getStatus() {
        return status;
    }

    public boolean hasDiscussion() {
        return hasDiscussion;
    }

    /**
     * Answer details nested in this record. It has the same fields as DiscussionAnswer.Answer but
     * is a separate class, so one cannot be passed where the other is expected.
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
         * One of the only two setters in this file. It changes the held object and sends nothing
         * to the server.
         */
        public void setIsSupported(Boolean isSupported) {
            this.isSupported = isSupported;
        }

        public Integer getSupportCount() {
            return supportCount;
        }

        /**
         * Accepts any Integer, including null. Nothing bounds it, so lowering a count of 0 by one
         * stores -1.
         */
        public void setSupportCount(Integer supportCount) {
            this.supportCount = supportCount;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

    }

    /**
     * Minimal asker profile. Its id is an Integer, while the outer record's id is a String.
     */
    public static class Asker {

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("id")
        private Integer id;

        @SerializedName("nickname")
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public Integer getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

    }

    public static class Refuse {

        @SerializedName("reason")
        private String reason;

        public String getReason() {
            return reason;
        }

    }

    /**
     * Profile of the answering user. price here is an Integer, while Recommendation.Responder maps
     * the same key to a String.
     */
    public static class Responder {

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("follower_count")
        private Integer followerCount;

        @SerializedName("id")
        private Integer id;

        @SerializedName("is_rewardable")
        private Boolean isRewardable;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("price")
        private Integer price;

        @SerializedName("title")
        private String title;

        public String getAvatar() {
            return avatar;
        }

        public Integer getFollowerCount() {
            return followerCount;
        }

        public Integer getId() {
            return id;
        }

        public Boolean getIsRewardable() {
            return isRewardable;
        }

        public String getNickname() {
            return nickname;
        }

        public Integer getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

    }
}
