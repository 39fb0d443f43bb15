/*
 * Gson model of the profile returned by the call made before closing an account. It holds counters
 * and a balance plus nested ColumnsInfo and CourseraInfo objects, all read through getters.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    /**
     * Every number is a boxed Integer, so a key absent from the JSON leaves null. Assigning such a
     * getter result to an int throws NullPointerException on unboxing.
     */
    @SerializedName("answers_count")
    private Integer answersCount;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("balance")
    private Integer balance;

    @SerializedName("columns_info")
    private ColumnsInfo columnsInfo;

    @SerializedName("courseras_info")
    private CourseraInfo courseraInfo;

    /**
     * id is parsed but has no getter, so callers cannot read it from this class.
     */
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

    public Integer getAnswersCount() {
        return answersCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getBalance() {
        return balance;
    }

    /**
     * Null when columns_info is absent, so check it before calling getCount on it.
     */
    public ColumnsInfo getColumnsInfo() {
        return columnsInfo;
    }

    /**
     * Null when courseras_info is absent, because the nested object is only created when its key
     * is present.
     */
    public CourseraInfo getCourseraInfo() {
        return courseraInfo;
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

}
