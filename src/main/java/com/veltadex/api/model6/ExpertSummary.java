/*
 * Summary of an expert decoded by Gson. It has setters for the follow state and the follower
 * count, and alias getters at the end that read existing fields again under other names.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ExpertSummary {

  @SerializedName("answer_probability")
  private String answerProbability;

  @SerializedName("answers_count")
  private Integer answersCount;

  @SerializedName("avatar")
  private String avatar;

  @SerializedName("followers_count")
  private Integer followersCount;

  @SerializedName("has_answer_probability")
  private Boolean hasAnswerProbability;

  @SerializedName("has_txt_answer_probability")
  private Boolean hasTxtAnswerProbability;

  @SerializedName("id")
  private Integer id;

  @SerializedName("is_followed")
  private Boolean isFollowed;

  @SerializedName("is_verified")
  private Boolean isVerified;

  @SerializedName("nickname")
  private String nickname;

  @SerializedName("price")
  private Integer price;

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

  public Integer getFollowersCount() {
    return followersCount;
  }

  /**
   * Stores the count as given without changing isFollowed, so a local follow toggle must call both
   * setters.
   */
  public void setFollowersCount(Integer value) {
    followersCount = value;
  }

  public Boolean getHasAnswerProbability() {
    return hasAnswerProbability;
  }

  public Integer getId() {
    return id;
  }

  public Boolean getIsFollowed() {
    return isFollowed;
  }

  public void setIsFollowed(Boolean value) {
    isFollowed = value;
  }

  public Boolean getIsVerified() {
    return isVerified;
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

  @SerializedName("listenings_count")
  private Integer listeningCount;

  @SerializedName("level")
  private Integer level;

  public String getAvatarUrl() {
    return avatar;
  }

  /**
   * Returns the same boxed field as getIsFollowed; it can be null, so test it with
   * Boolean.TRUE.equals instead of unboxing.
   */
  public Boolean isFollowed() {
    return isFollowed;
  }

  public Integer getListeningCount() {
    return listeningCount;
  }

  /**
   * Alias of getAnswersCount that reads answersCount.
   */
  public Integer getAnswerCount() {
    return answersCount;
  }

  /**
   * Null when the JSON has no level key.
   */
  public Integer getLevel() {
    return level;
  }
}
