/*
 * Gson model of an account's profile and activity counts, read from snake_case JSON keys through
 * SerializedName. Numbers are boxed Integers, so a key missing from the JSON leaves the field null
 * instead of 0, and each getter can return null.
 */
package com.veltadex.mentor.authphone.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain mutable bean; Gson fills the fields directly by reflection, so the setters serve callers,
 * not deserialization. AccountMergeInfo holds two of these.
 */
public class AccountInfo {

    /**
     * 回答数
     */
    @SerializedName("answers_count")
    private Integer answersCount;

    /**
     * 头像
     */
    @SerializedName("avatar")
    private String avatar;

    /**
     * 余额
     */
    @SerializedName("balance")
    private Integer balance;

    /**
     * Account identifier; like every field here it stays null until set or deserialized.
     */
    @SerializedName("id")
    private Integer id;

    /**
     * 听数
     */
    @SerializedName("listened_count")
    private Integer listenedCount;

    /**
     * 昵称
     */
    @SerializedName("nickname")
    private String nickname;

    /**
     * 参与数
     */
    @SerializedName("participated_count")
    private Integer participatedCount;

    /**
     * 提问数
     */
    @SerializedName("questions_count")
    private Integer questionsCount;

    public Integer getAnswersCount() {
        return answersCount;
    }

    public void setAnswersCount(Integer answersCount) {
        this.answersCount = answersCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returned as deserialized, with no unit conversion or scaling applied here.
     */
    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getListenedCount() {
        return listenedCount;
    }

    public void setListenedCount(Integer listenedCount) {
        this.listenedCount = listenedCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getParticipatedCount() {
        return participatedCount;
    }

    public void setParticipatedCount(Integer participatedCount) {
        this.participatedCount = participatedCount;
    }

    public Integer getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(Integer questionsCount) {
        this.questionsCount = questionsCount;
    }

}
