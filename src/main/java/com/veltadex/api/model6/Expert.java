/*
 * Full expert profile decoded by Gson, combining scalar counts and flags with a nested
 * ExpertSettings, a SubscriptionCounts, a Tenant and a Tag list. Setters let code overwrite the
 * editable profile fields (avatar, introduction, nickname, price and title) on an object that is
 * already decoded. Several getters at the end are aliases that read a field already exposed under
 * another name, so both forms always return the same value.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Expert {

  @SerializedName("recourse_replies_count")
  private Integer recourseRepliesCount;

  /**
   * Nested settings object; it is null when the JSON has no settings key, so callers of
   * getSettings must check it before reading its flags.
   */
  @SerializedName("settings")
  private ExpertSettings settings;

  @SerializedName("speeches_count")
  private Integer speechesCount;

  @SerializedName("tags")
  private List<Tag> tags;

  @SerializedName("tenant")
  private Tenant tenant;

  @SerializedName("title")
  private String title;

  @SerializedName("verify_category")
  private String verifyCategory;

  /**
   * Kept as a string, unlike the numeric counts, so it carries whatever text the JSON held.
   */
  @SerializedName("answer_probability")
  private String answerProbability;

  @SerializedName("answers_count")
  private Integer answersCount;

  @SerializedName("avatar")
  private String avatar;

  @SerializedName("columns_info")
  private SubscriptionCounts columnsInfo;

  @SerializedName("followers_count")
  private Integer followersCount;

  @SerializedName("following_count")
  private Integer followingCount;

  /**
   * Boxed Integer that is null when the key is absent, which is not the same as a remaining time
   * of zero.
   */
  @SerializedName("frozen_time_remaining")
  private Integer frozenTimeRemaining;

  @SerializedName("gravity")
  private Integer gravity;

  @SerializedName("has_answer_probability")
  private Boolean hasAnswerProbability;

  @SerializedName("id")
  private Integer id;

  @SerializedName("income")
  private Integer income;

  @SerializedName("introduction")
  private String introduction;

  @SerializedName("is_answer_free_in_30mins")
  private Boolean isAnswerFreeIn30mins;

  @SerializedName("is_black")
  private Boolean isBlack;

  @SerializedName("is_bound_weixin")
  private Boolean isBoundWeixin;

  @SerializedName("is_bound_weixin_app")
  private Boolean isBoundWeixinApp;

  @SerializedName("is_followed")
  private Boolean isFollowed;

  @SerializedName("is_qualification_pending")
  private Boolean isQualificationPending;

  @SerializedName("is_receive_image_question")
  private Boolean isReceiveImageQuestion;

  @SerializedName("is_receive_inquiry")
  private Boolean isReceiveInquiry;

  @SerializedName("is_verified")
  private Boolean isVerified;

  @SerializedName("listenings_count")
  private Integer listeningsCount;

  @SerializedName("mobile")
  private String mobile;

  @SerializedName("nickname")
  private String nickname;

  @SerializedName("price")
  private Integer price;

  @SerializedName("questions_count")
  private Integer questionsCount;

  public String getAnswerProbability() {
    return answerProbability;
  }

  public Integer getAnswersCount() {
    return answersCount;
  }

  public String getAvatar() {
    return avatar;
  }

  /**
   * Changes only this in-memory object; nothing in this class sends the new value anywhere.
   */
  public void setAvatar(String value) {
    avatar = value;
  }

  public SubscriptionCounts getColumnsInfo() {
    return columnsInfo;
  }

  public Integer getFrozenTimeRemaining() {
    return frozenTimeRemaining;
  }

  public Integer getGravity() {
    return gravity;
  }

  public Boolean getHasAnswerProbability() {
    return hasAnswerProbability;
  }

  public Integer getId() {
    return id;
  }

  public Integer getIncome() {
    return income;
  }

  public String getIntroduction() {
    return introduction;
  }

  public void setIntroduction(String value) {
    introduction = value;
  }

  public Boolean getIsAnswerFreeIn30mins() {
    return isAnswerFreeIn30mins;
  }

  public Boolean getIsBoundWeixin() {
    return isBoundWeixin;
  }

  public Boolean getIsReceiveInquiry() {
    return isReceiveInquiry;
  }

  public Boolean getIsVerified() {
    return isVerified;
  }

  public String getMobile() {
    return mobile;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String value) {
    nickname = value;
  }

  public Integer getPrice() {
    return price;
  }

  /**
   * Accepts null, which clears the price on this object.
   */
  public void setPrice(Integer value) {
    price = value;
  }

  public Integer getRecourseRepliesCount() {
    return recourseRepliesCount;
  }

  public ExpertSettings getSettings() {
    return settings;
  }

  public Integer getSpeechesCount() {
    return speechesCount;
  }

  public List<Tag> getTags() {
    return tags;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String value) {
    title = value;
  }

  @SerializedName("has_no_password")
  private Boolean hasNoPassword;

  /**
   * getUserId and getUid both return the id field, the same value that getId returns.
   */
  public Integer getUserId() {
    return id;
  }

  public Integer getUid() {
    return id;
  }

  public String getAvatarUrl() {
    return avatar;
  }

  public String getNickName() {
    return nickname;
  }

  /**
   * Returns the boxed field, which may be null; test it with Boolean.TRUE.equals rather than
   * unboxing.
   */
  public Boolean isVerified() {
    return isVerified;
  }

  /**
   * Alias of getIsAnswerFreeIn30mins that reads the same is_answer_free_in_30mins field.
   */
  public Boolean getIn30MinFree() {
    return isAnswerFreeIn30mins;
  }

  public Boolean getHasNoPassword() {
    return hasNoPassword;
  }
}
