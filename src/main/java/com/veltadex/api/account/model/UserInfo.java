/*
 * Read-only Gson model of a user summary: identifiers, counts, balance, answer percentage, a
 * qualification and a nested column count. Boxed fields come back null when their key is missing,
 * while isVerified, a primitive, defaults to false.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    /**
     * accountId is a string while id is an Integer, so the two identifiers cannot be compared
     * directly.
     */
    @SerializedName("account_id")
    private String accountId;

    @SerializedName("answer_count")
    private Integer answerCount;

    /**
     * Kept as text; showAnswerPercent is a separate Boolean flag that can itself be null.
     */
    @SerializedName("answer_percent")
    private String answerPercent;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("balance")
    private Integer balance;

    @SerializedName("column_info")
    private ColumnInfo columnInfo;

    @SerializedName("id")
    private Integer id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("qualification")
    private QualificationInfo qualification;

    @SerializedName("show_answer_percent")
    private Boolean showAnswerPercent;

    @SerializedName("speech_count")
    private Integer speechCount;

    /**
     * Raw numeric code with no mapping in this class; it is null if user_type is absent.
     */
    @SerializedName("user_type")
    private Integer userType;

    @SerializedName("is_verified")
    private boolean isVerified;


    public String getAccountId() {
        return accountId;
    }

    public Integer getAnswerCount() {
        return answerCount;
    }

    public String getAnswerPercent() {
        return answerPercent;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getBalance() {
        return balance;
    }

    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public QualificationInfo getQualification() {
        return qualification;
    }

    public Boolean getShowAnswerPercent() {
        return showAnswerPercent;
    }

    public Integer getSpeechCount() {
        return speechCount;
    }

    public Integer getUserType() {
        return userType;
    }

    public boolean isVerified() {
        return isVerified;
    }

    /**
     * Holds only a count read from column_info; getColumnInfo returns null if that object is
     * missing.
     */
    public static class ColumnInfo {

        @SerializedName("count")
        private Integer count;

        public Integer getCount() {
            return count;
        }

    }
}
