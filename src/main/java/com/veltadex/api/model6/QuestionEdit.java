/*
 * Declares the same JSON keys and field types as Question but exposes mostly setters, so code can
 * adjust a question's values and have Gson serialize them. Only the answer, id and isSticky can be
 * read back.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class QuestionEdit {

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
   * Writable here through setRemainingSeconds, unlike in Question, where it has no setter.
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
   * Stores the reference given; null clears the nested answer.
   */
  public void setAnswer(VoiceAnswerDetail value) {
    answer = value;
  }

  /**
   * With Gson's default settings, fields left null are left out when serialized, so only values
   * set here or decoded earlier appear in the output.
   */
  public void setFreeType(String value) {
    freeType = value;
  }

  public String getId() {
    return id;
  }

  public void setIsFree(Boolean value) {
    isFree = value;
  }

  /**
   * Null when the decoded JSON had no is_sticky key; no setter in this class writes it.
   */
  public Boolean getIsSticky() {
    return isSticky;
  }

  public void setListeningsCount(Integer value) {
    listeningsCount = value;
  }

  /**
   * Accepts null, which with Gson's defaults drops remaining_seconds from the serialized output.
   */
  public void setRemainingSeconds(Integer value) {
    remainingSeconds = value;
  }

  public void setType(String value) {
    type = value;
  }

}
