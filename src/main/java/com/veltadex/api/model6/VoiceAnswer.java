/*
 * Voice answer record decoded by Gson that exposes audio fields and like state, followed by a
 * second group of fields and accessors declared below the first getters. Setters let code update
 * the like flag, likings count, listening count and answered flag on the decoded object.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class VoiceAnswer {

  @SerializedName("content")
  private String content;

  @SerializedName("date_updated")
  private String dateUpdated;

  @SerializedName("duration")
  private Integer duration;

  @SerializedName("id")
  private String id;

  @SerializedName("is_liked")
  private Boolean isLiked;

  @SerializedName("likings_count")
  private Integer likingsCount;

  @SerializedName("question_id")
  private String questionId;

  @SerializedName("voice")
  private String voice;

  @SerializedName("voice_id")
  private String voiceId;

  @SerializedName("text")
  private String text;

  public String getContent() {
    return content;
  }

  public String getDateUpdated() {
    return dateUpdated;
  }

  public Integer getDuration() {
    return duration;
  }

  public String getId() {
    return id;
  }

  public Boolean getIsLiked() {
    return isLiked;
  }

  /**
   * Sets the flag alone; likingsCount is independent, so a local like toggle has to update both.
   */
  public void setIsLiked(Boolean value) {
    isLiked = value;
  }

  public Integer getLikingsCount() {
    return likingsCount;
  }

  /**
   * Stores the count as given, with no bounds check; null is accepted.
   */
  public void setLikingsCount(Integer value) {
    likingsCount = value;
  }

  public String getVoice() {
    return voice;
  }

  public String getVoiceId() {
    return voiceId;
  }

  public String getText() {
    return text;
  }

  /**
   * Written only through setAnswered; no getter in this class reads it back.
   */
  @SerializedName("is_answered")
  private Boolean isAnswered;

  @SerializedName("listenings_count")
  private Integer listeningsCount;

  @SerializedName("name")
  private String name;

  @SerializedName("domain")
  private String domain;

  @SerializedName("code")
  private String code;

  @SerializedName("title")
  private String title;

  @SerializedName("level")
  private Integer level;

  /**
   * The setter name drops the field's is prefix; it assigns isAnswered directly.
   */
  public void setAnswered(Boolean isAnswered) {
    this.isAnswered = isAnswered;
  }

  public Integer getListeningsCount() {
    return listeningsCount;
  }

  public void setListeningsCount(Integer listeningsCount) {
    this.listeningsCount = listeningsCount;
  }

  /**
   * Same boxed field as getIsLiked, so it can be null; test it with Boolean.TRUE.equals rather
   * than unboxing.
   */
  public Boolean isLiked() {
    return isLiked;
  }

  public String getName() {
    return name;
  }

  public String getDomain() {
    return domain;
  }

  public String getCode() {
    return code;
  }

  public String getTitle() {
    return title;
  }

  public Integer getLevel() {
    return level;
  }
}
