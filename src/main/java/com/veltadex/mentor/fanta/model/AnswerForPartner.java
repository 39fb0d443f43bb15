/*
 * A reduced answer model that holds only the duration, like count, question id and voice URL, each
 * mapped by Gson from the same key AnswerDetailOptional uses.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AnswerForPartner {

  /**
   * Uses the same duration key as AnswerDetailOptional; no unit is stated in this class, and the
   * value is passed through unchanged.
   */
  @SerializedName("duration")
  private Integer duration;

  /**
   * 支持的数量
   */

  @SerializedName("likings_count")
  private Integer likingsCount;

  /**
   * 问题id
   */

  @SerializedName("question_id")
  private String questionId;

  /**
   * 语音回答的 url
   */

  @SerializedName("voice")
  private String voice;


  public AnswerForPartner() {
  }

  public Integer getDuration() {
    return duration;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  /**
   * 支持的数量
   * @return likingsCount
   */
  public Integer getLikingsCount() {
    return likingsCount;
  }

  public void setLikingsCount(Integer likingsCount) {
    this.likingsCount = likingsCount;
  }

  /**
   * 问题id
   * @return questionId
   */
  public String getQuestionId() {
    return questionId;
  }

  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  /**
   * 语音回答的 url
   * @return voice
   */
  public String getVoice() {
    // Holds only a URL string; unlike AnswerDetailOptional, there is no nested Voice object here.
    return voice;
  }

  public void setVoice(String voice) {
    this.voice = voice;
  }

}
