/*
 * Read-only Gson model of a user's profile statistics: counts of answers, listens, participation
 * and questions, plus balance, income, title, nickname, avatar and two nested count holders. Every
 * number is a boxed Integer that reads as null when its key is missing; isVerified alone is
 * primitive and defaults to false.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    /**
     * The answer probability is text; hasAnswerProbability is a separate Boolean that may itself
     * be null, so check it before unboxing.
     */
    @SerializedName("answer_probability")
    private String answerProbability;

    @SerializedName("answers_count")
    private Integer answersCount;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("balance")
    private Integer balance;

    /**
     * ColumnsInfo and CourseraInfo have the same shape, each holding one count, read from
     * columns_info and coursera_info respectively.
     */
    @SerializedName("columns_info")
    private ColumnsInfo columnsInfo;

    @SerializedName("coursera_info")
    private CourseraInfo courseraInfo;

    @SerializedName("has_answer_probability")
    private Boolean hasAnswerProbability;

    @SerializedName("income")
    private Integer income;

    @SerializedName("is_verified")
    private boolean isVerified;

    @SerializedName("listened_count")
    private Integer listenedCount;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("participated_count")
    private Integer participatedCount;

    @SerializedName("questions_count")
    private Integer questionsCount;

    @SerializedName("title")
    private String title;


    public String getAnswerProbability() {
        return answerProbability;
    }

    public Integer getAnswersCount() {
        return answersCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getBalance() {
        return balance;
    }

    public ColumnsInfo getColumnsInfo() {
        return columnsInfo;
    }

    public CourseraInfo getCourseraInfo() {
        return courseraInfo;
    }

    public Boolean getHasAnswerProbability() {
        return hasAnswerProbability;
    }

    public Integer getIncome() {
        return income;
    }

    public boolean getIsVerified() {
        return isVerified;
    }

    public Integer getListenedCount() {
        return listenedCount;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getParticipatedCount() {
        return participatedCount;
    }

    public Integer getQuestionsCount() {
        return questionsCount;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Separate from MergeAccountInfo.ColumnsInfo, which reads subscribed_count instead of count
     * from the same columns_info key.
     */
    public static class ColumnsInfo {

        @SerializedName("count")
        private Integer count;

        public Integer getCount() {
            return count;
        }

    }

    public static class CourseraInfo {

        @SerializedName("count")
        private Integer count;

        public Integer getCount() {
            return count;
        }

    }
}
