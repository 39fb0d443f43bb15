/*
 * Read-only recommended item as Gson parses it: answer time, content, id, listen and visitor
 * counts, and a nested Responder profile. Every field is a reference type, so any absent key
 * leaves null.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class Recommendation {

    /**
     * Raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("answered_at")
    private String answeredAt;

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    /**
     * Boxed counts that are null when missing. Unboxing them into int without a check throws
     * NullPointerException.
     */
    @SerializedName("listen_count")
    private Integer listenCount;

    @SerializedName("responder")
    private Responder responder;

    @SerializedName("visitor_count")
    private Integer visitorCount;


    public String getAnsweredAt() {
        return answeredAt;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public Integer getListenCount() {
        return listenCount;
    }

    public Responder getResponder() {
        return responder;
    }

    public Integer getVisitorCount() {
        return visitorCount;
    }

    /**
     * Responder profile that mirrors AccountInfo.Responder but is its own class.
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

        /**
         * Declared as String, unlike AccountInfo.Responder's Integer. Gson's String adapter reads
         * a JSON number such as 99 as the string "99".
         */
        @SerializedName("price")
        private String price;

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

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

    }
}
