/*
 * Question record decoded by Gson, with a nested VoiceAnswerDetail answer and UserProfile objects
 * for the asker and the respondent. Setters for the answer, free type, free flag, listening count
 * and type change those values on the decoded object without any checks.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class Question {

  @SerializedName("visitor_count")
  private Integer visitorCount;

  @SerializedName("answer")
  private VoiceAnswerDetail answer;

  @SerializedName("asker")
  private UserProfile asker;

  @SerializedName("content")
  private String content;

  @SerializedName("date_created")
  private String dateCreated;

  @SerializedName("date_updated")
  private String dateUpdated;

  @SerializedName("discussions_count")
  private Integer discussionsCount;

  @SerializedName("format_date_updated")
  private String formatDateUpdated;

  @SerializedName("free_type")
  private String freeType;

  @SerializedName("has_discussions")
  private Boolean hasDiscussions;

  @SerializedName("id")
  private String id;

  @SerializedName("images_count")
  private Integer imagesCount;

  @SerializedName("is_accessible")
  private Boolean isAccessible;

  @SerializedName("is_all_free")
  private Boolean isAllFree;

  @SerializedName("is_fenda_ask")
  private Boolean isFendaAsk;

  @SerializedName("is_free")
  private Boolean isFree;

  /**
   * Each free-related flag is its own key and stays null when absent; this class does not derive
   * one flag from another.
   */
  @SerializedName("is_free_in_30mins")
  private Boolean isFreeIn30mins;

  @SerializedName("is_limit_free")
  private Boolean isLimitFree;

  @SerializedName("is_sticky")
  private Boolean isSticky;

  @SerializedName("is_tenant_free")
  private Boolean isTenantFree;

  @SerializedName("listenings_count")
  private Integer listeningsCount;

  @SerializedName("offer")
  private Integer offer;

  /**
   * Boxed Integer that is null when remaining_seconds is absent, which differs from zero.
   */
  @SerializedName("remaining_seconds")
  private Integer remainingSeconds;

  @SerializedName("respondent")
  private UserProfile respondent;

  @SerializedName("respondent_id")
  private Integer respondentId;

  @SerializedName("status")
  private String status;

  @SerializedName("type")
  private String type;

  public VoiceAnswerDetail getAnswer() {
    return answer;
  }

  /**
   * Replaces the nested answer object; passing null removes it from this question.
   */
  public void setAnswer(VoiceAnswerDetail value) {
    answer = value;
  }

  public String getContent() {
    return content;
  }

  public String getFormatDateUpdated() {
    return formatDateUpdated;
  }

  public String getFreeType() {
    return freeType;
  }

  public void setFreeType(String value) {
    freeType = value;
  }

  public String getId() {
    return id;
  }

  public Boolean getIsFree() {
    return isFree;
  }

  /**
   * Sets isFree alone; freeType and the other free flags do not change with it.
   */
  public void setIsFree(Boolean value) {
    isFree = value;
  }

  public Integer getListeningsCount() {
    return listeningsCount;
  }

  /**
   * Stores the given count as is; it does not touch the nested answer.
   */
  public void setListeningsCount(Integer value) {
    listeningsCount = value;
  }

  public UserProfile getRespondent() {
    return respondent;
  }

  public String getType() {
    return type;
  }

  public void setType(String value) {
    type = value;
  }

}
