/*
 * Gson model of a user profile with a nested ColumnsInfo and several counters, read through
 * getters only.
 */
package com.veltadex.api.model.user;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
  @SerializedName(value = "nickname")
  private String nickname;
  /**
   * balance is a whole number, and no unit is defined here.
   */
  @SerializedName(value = "balance")
  private Integer balance;
  @SerializedName(value = "avatar")
  private String avatar;
  /**
   * getColumnsInfo returns null when columns_info is absent, so check it before calling
   * getSubscribedCount.
   */
  @SerializedName(value = "columns_info")
  private ColumnsInfo columnsInfo;
  @SerializedName(value = "id")
  private Integer id;
  @SerializedName(value = "listened_count")
  private Integer listenedCount;
  @SerializedName(value = "participated_count")
  private Integer participatedCount;
  @SerializedName(value = "answers_count")
  private Integer answersCount;
  @SerializedName(value = "questions_count")
  private Integer questionsCount;

  /**
   * Counters are boxed Integer, so int n = getAnswersCount() throws NullPointerException when
   * answers_count was missing from the JSON.
   */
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

  public Integer getId() {
    return id;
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
