package com.veltadex.mentor.authv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an account. Numbers are boxed Integers, so a key missing from the JSON leaves null
 * rather than 0. Unboxing a getter result without a null check can throw.
 */
public class AccountInfo {

    /**
     * Each SerializedName gives the snake_case JSON key bound to the camelCase field.
     */
    @SerializedName("answers_count")
    private Integer answersCount;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("balance")
    private Integer balance;
    @SerializedName("id")
    private Integer id;
    @SerializedName("listened_count")
    private Integer listenedCount;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("participated_count")
    private Integer participatedCount;
    @SerializedName("questions_count")
    private Integer questionsCount;

    /**
     * @return The answersCount
     */
    public Integer getAnswersCount() {
        return answersCount;
    }

    /**
     * @param answersCount The answers_count
     */
    public void setAnswersCount(Integer answersCount) {
        this.answersCount = answersCount;
    }

    /**
     * @return The avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * @param avatar The avatar
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @return The balance
     */
    public Integer getBalance() {
        return balance;
    }

    /**
     * @param balance The balance
     */
    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The listenedCount
     */
    public Integer getListenedCount() {
        return listenedCount;
    }

    /**
     * @param listenedCount The listened_count
     */
    public void setListenedCount(Integer listenedCount) {
        this.listenedCount = listenedCount;
    }

    /**
     * @return The nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @param nickname The nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @return The participatedCount
     */
    public Integer getParticipatedCount() {
        return participatedCount;
    }

    /**
     * @param participatedCount The participated_count
     */
    public void setParticipatedCount(Integer participatedCount) {
        this.participatedCount = participatedCount;
    }

    /**
     * @return The questionsCount
     */
    public Integer getQuestionsCount() {
        return questionsCount;
    }

    /**
     * @param questionsCount The questions_count
     */
    public void setQuestionsCount(Integer questionsCount) {
        this.questionsCount = questionsCount;
    }
}
