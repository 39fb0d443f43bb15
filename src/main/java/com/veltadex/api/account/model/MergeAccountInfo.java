/*
 * Gson response of AccountApi.getMergeAccounts describing two accounts side by side, read from
 * self_account and target_account. The two nested account types carry the same keys: several
 * counts, avatar, balance, nickname, an Integer id and a ColumnsInfo holding a subscribed count.
 * Everything is read-only; Gson fills fields reflectively, and any missing key leaves its field
 * null.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class MergeAccountInfo {

    /**
     * Null when the response has no self_account object, so check it before reading nested values.
     */
    @SerializedName("self_account")
    private SelfAccount selfAccount;

    @SerializedName("target_account")
    private TargetAccount targetAccount;


    public SelfAccount getSelfAccount() {
        return selfAccount;
    }

    public TargetAccount getTargetAccount() {
        return targetAccount;
    }

    /**
     * Account read from self_account; its counts and balance are strings, so numeric JSON values
     * arrive as text and must be parsed before any arithmetic.
     */
    public static class SelfAccount {

        @SerializedName("answers_count")
        private String answersCount;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("balance")
        private String balance;

        @SerializedName("columns_info")
        private ColumnsInfo columnsInfo;

        /**
         * The only boxed number in this class, so an absent id reads as null rather than 0.
         */
        @SerializedName("id")
        private Integer id;

        @SerializedName("listened_count")
        private String listenedCount;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("questions_count")
        private String questionsCount;

        @SerializedName("speeches_count")
        private String speechesCount;

        public String getAnswersCount() {
            return answersCount;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBalance() {
            return balance;
        }

        public ColumnsInfo getColumnsInfo() {
            return columnsInfo;
        }

        public Integer getId() {
            return id;
        }

        public String getListenedCount() {
            return listenedCount;
        }

        public String getNickname() {
            return nickname;
        }

        public String getQuestionsCount() {
            return questionsCount;
        }

        public String getSpeechesCount() {
            return speechesCount;
        }

    }

    /**
     * Mirrors SelfAccount key for key but reads target_account; the two are separate classes, so a
     * change made to one is not applied to the other.
     */
    public static class TargetAccount {

        @SerializedName("answers_count")
        private String answersCount;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("balance")
        private String balance;

        @SerializedName("columns_info")
        private ColumnsInfo columnsInfo;

        /**
         * Integer id of the target account; MergeAccountRequest.setAccountId takes the same
         * Integer type.
         */
        @SerializedName("id")
        private Integer id;

        @SerializedName("listened_count")
        private String listenedCount;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("questions_count")
        private String questionsCount;

        @SerializedName("speeches_count")
        private String speechesCount;

        public String getAnswersCount() {
            return answersCount;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBalance() {
            return balance;
        }

        public ColumnsInfo getColumnsInfo() {
            return columnsInfo;
        }

        public Integer getId() {
            return id;
        }

        public String getListenedCount() {
            return listenedCount;
        }

        public String getNickname() {
            return nickname;
        }

        public String getQuestionsCount() {
            return questionsCount;
        }

        public String getSpeechesCount() {
            return speechesCount;
        }

    }
    /**
     * Used by both account types; subscribedCount is boxed, so an absent subscribed_count reads as
     * null, not 0.
     */
    public static class ColumnsInfo {

        @SerializedName("subscribed_count")
        private Integer subscribedCount;

        public Integer getSubscribedCount() {
            return subscribedCount;
        }
    }
}
