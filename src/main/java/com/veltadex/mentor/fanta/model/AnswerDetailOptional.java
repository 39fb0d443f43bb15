/*
 * Gson model of an answer: its text, update time, duration, a voice URL alongside a nested Voice
 * object, like and re-answer flags, and a status, each read from its snake_case JSON key. It is
 * the answer type nested in AccountQuestion and AlbumQuestion, where it is null when the answer
 * key is absent. The accessors only read or write fields.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AnswerDetailOptional {

  /**
   * 文字回答
   */

  @SerializedName("content")
  private String content;

  /**
   * 答案修改时间
   */

  @SerializedName("date_updated")
  private String dateUpdated;

  /**
   * duration is a bare Integer with no unit stated in this class, stored exactly as the JSON sent
   * it.
   */
  @SerializedName("duration")
  private Integer duration;

  /**
   * 免费回答的密钥
   */

  @SerializedName("free_key")
  private String freeKey;

  /**
   * 答案id
   */

  @SerializedName("id")
  private String id;

  /**
   * 是否启用复答。
   */

  @SerializedName("is_enable_reanswer")
  private Boolean isEnableReanswer;

  /**
   * Maps is_free; free_key is a separate field, and nothing here requires one to be set when the
   * other is.
   */
  @SerializedName("is_free")
  private Boolean isFree;

  /**
   * 是否支持。
   */

  @SerializedName("is_liked")
  private Boolean isLiked;

  /**
   * 是否复答。
   */

  @SerializedName("is_reanswered")
  private Boolean isReanswered;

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
   * 答案状态
   */

  @SerializedName("status")
  private String status;

  /**
   * 语音回答的 url
   */

  @SerializedName("voice")
  private String voice;

  /**
   * 语音回答的实体
   */

  @SerializedName("voice_obj")
  private Voice voiceObj;


  public AnswerDetailOptional() {
  }

  /**
   * 文字回答
   * @return content
   */
  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  /**
   * 答案修改时间
   * @return dateUpdated
   */
  public String getDateUpdated() {
    return dateUpdated;
  }

  public void setDateUpdated(String dateUpdated) {
    this.dateUpdated = dateUpdated;
  }

  public Integer getDuration() {
    return duration;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  /**
   * 免费回答的密钥
   * @return freeKey
   */
  public String getFreeKey() {
    // Returned as the server gave it and null when absent; the class never generates or checks it.
    return freeKey;
  }

  public void setFreeKey(String freeKey) {
    this.freeKey = freeKey;
  }

  /**
   * 答案id
   * @return id
   */
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * 是否启用复答。
   * @return isEnableReanswer
   */
  public Boolean getIsEnableReanswer() {
    // isEnableReanswer and isReanswered are read independently; the class does not require that a
    // re-answer exists only when re-answering is enabled.
    return isEnableReanswer;
  }

  public void setIsEnableReanswer(Boolean isEnableReanswer) {
    this.isEnableReanswer = isEnableReanswer;
  }

  public Boolean getIsFree() {
    return isFree;
  }

  public void setIsFree(Boolean isFree) {
    this.isFree = isFree;
  }

  /**
   * 是否支持。
   * @return isLiked
   */
  public Boolean getIsLiked() {
    return isLiked;
  }

  public void setIsLiked(Boolean isLiked) {
    this.isLiked = isLiked;
  }

  /**
   * 是否复答。
   * @return isReanswered
   */
  public Boolean getIsReanswered() {
    return isReanswered;
  }

  public void setIsReanswered(Boolean isReanswered) {
    this.isReanswered = isReanswered;
  }

  /**
   * 支持的数量
   * @return likingsCount
   */
  public Integer getLikingsCount() {
    // Null, not 0, when likings_count is absent; AnswerExtra and AnswerForPartner carry the same
    // key.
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
    // Links back to the question by its String id, the same type AccountQuestion and AlbumQuestion
    // use for their id.
    return questionId;
  }

  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  /**
   * 答案状态
   * @return status
   */
  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * 语音回答的 url
   * @return voice
   */
  public String getVoice() {
    // voice holds the URL string and voiceObj holds the parsed Voice object; they come from
    // separate keys and can be set independently.
    return voice;
  }

  public void setVoice(String voice) {
    this.voice = voice;
  }

  /**
   * 语音回答的实体
   * @return voiceObj
   */
  public Voice getVoiceObj() {
    return voiceObj;
  }

  public void setVoiceObj(Voice voiceObj) {
    this.voiceObj = voiceObj;
  }

}
