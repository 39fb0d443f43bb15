/*
 * Gson model of a question with its optional answer, asker and respondent. It carries every field
 * of AccountQuestion plus discussion and image counts, several free-access flags and a
 * remaining-seconds value, but it is a separate class, not a subclass. Each field maps to the
 * snake_case key in its SerializedName, is boxed or an object, and stays null when that key is
 * absent. The accessors only read or write fields.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AlbumQuestion {

  /**
   * Uses the same nested answer type as AccountQuestion, so code that handles answers can work
   * with both models even though the two question classes are unrelated.
   */
  @SerializedName("answer")
  private AnswerDetailOptional answer;

  /**
   * A nested Account that Gson parses from the asker object.
   */
  @SerializedName("asker")
  private Account asker;

  /**
   * 提问文字
   */

  @SerializedName("content")
  private String content;

  /**
   * 提问时间
   */

  @SerializedName("date_created")
  private String dateCreated;

  /**
   * 更新时间
   */

  @SerializedName("date_updated")
  private String dateUpdated;

  /**
   * discussions count
   */

  @SerializedName("discussions_count")
  private Integer discussionsCount;

  /**
   * 有其它人对该问题有补充或者提问
   */

  @SerializedName("has_discussions")
  private Boolean hasDiscussions;

  /**
   * 问题 id
   */

  @SerializedName("id")
  private String id;

  /**
   * images count
   */

  @SerializedName("images_count")
  private Integer imagesCount;

  /**
   * 答主的技能是否都免费
   */

  @SerializedName("is_all_free")
  private Boolean isAllFree;

  /**
   * 是否是分答提问
   */

  @SerializedName("is_fenda_ask")
  private Boolean isFendaAsk;

  /**
   * is_free, is_all_free, is_limit_free, is_free_in_30mins and is_tenant_free are five independent
   * keys; this class derives none from another, so each must be checked on its own.
   */
  @SerializedName("is_free")
  private Boolean isFree;

  /**
   * "30mins" is part of the key is_free_in_30mins; no time is computed from it here.
   */
  @SerializedName("is_free_in_30mins")
  private Boolean isFreeIn30mins;

  /**
   * Uses the same key name, is_limit_free, as AccountSetting, but here it is read from the
   * question payload.
   */
  @SerializedName("is_limit_free")
  private Boolean isLimitFree;

  /**
   * 是否有提问置顶
   */

  @SerializedName("is_sticky")
  private Boolean isSticky;

  /**
   * 是否是该技能的的限免时长
   */

  @SerializedName("is_tenant_free")
  private Boolean isTenantFree;

  /**
   * 偷听数量
   */

  @SerializedName("listenings_count")
  private Integer listeningsCount;

  /**
   * 悬赏金额
   */

  @SerializedName("offer")
  private Integer offer;

  /**
   * 剩余秒数
   */

  @SerializedName("remaining_seconds")
  private Integer remainingSeconds;

  /**
   * The respondent object and respondentId come from separate keys and are not checked against
   * each other.
   */
  @SerializedName("respondent")
  private Account respondent;

  /**
   * 被提问的导师的 id
   */

  @SerializedName("respondent_id")
  private Integer respondentId;

  /**
   * 状态
   */

  @SerializedName("status")
  private String status;

  /**
   * 提问类型
   */

  @SerializedName("type")
  private String type;

  /**
   * 围观数量
   */

  @SerializedName("visitor_count")
  private Integer visitorCount;


  /**
   * Gson calls this no-arg constructor and then sets fields by reflection, so no field is
   * initialised here.
   */
  public AlbumQuestion() {
  }

  public AnswerDetailOptional getAnswer() {
    return answer;
  }

  public void setAnswer(AnswerDetailOptional answer) {
    this.answer = answer;
  }

  public Account getAsker() {
    return asker;
  }

  public void setAsker(Account asker) {
    this.asker = asker;
  }

  /**
   * 提问文字
   * @return content
   */
  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  /**
   * 提问时间
   * @return dateCreated
   */
  public String getDateCreated() {
    return dateCreated;
  }

  public void setDateCreated(String dateCreated) {
    this.dateCreated = dateCreated;
  }

  /**
   * 更新时间
   * @return dateUpdated
   */
  public String getDateUpdated() {
    return dateUpdated;
  }

  public void setDateUpdated(String dateUpdated) {
    this.dateUpdated = dateUpdated;
  }

  /**
   * discussions count
   * @return discussionsCount
   */
  public Integer getDiscussionsCount() {
    // discussionsCount is a count and hasDiscussions is a separate flag; the class does not tie
    // the two together.
    return discussionsCount;
  }

  public void setDiscussionsCount(Integer discussionsCount) {
    this.discussionsCount = discussionsCount;
  }

  /**
   * 有其它人对该问题有补充或者提问
   * @return hasDiscussions
   */
  public Boolean getHasDiscussions() {
    return hasDiscussions;
  }

  public void setHasDiscussions(Boolean hasDiscussions) {
    this.hasDiscussions = hasDiscussions;
  }

  /**
   * 问题 id
   * @return id
   */
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * images count
   * @return imagesCount
   */
  public Integer getImagesCount() {
    // Null rather than 0 when images_count is missing.
    return imagesCount;
  }

  public void setImagesCount(Integer imagesCount) {
    this.imagesCount = imagesCount;
  }

  /**
   * 答主的技能是否都免费
   * @return isAllFree
   */
  public Boolean getIsAllFree() {
    return isAllFree;
  }

  public void setIsAllFree(Boolean isAllFree) {
    this.isAllFree = isAllFree;
  }

  /**
   * 是否是分答提问
   * @return isFendaAsk
   */
  public Boolean getIsFendaAsk() {
    return isFendaAsk;
  }

  public void setIsFendaAsk(Boolean isFendaAsk) {
    this.isFendaAsk = isFendaAsk;
  }

  public Boolean getIsFree() {
    return isFree;
  }

  public void setIsFree(Boolean isFree) {
    this.isFree = isFree;
  }

  public Boolean getIsFreeIn30mins() {
    return isFreeIn30mins;
  }

  public void setIsFreeIn30mins(Boolean isFreeIn30mins) {
    this.isFreeIn30mins = isFreeIn30mins;
  }

  public Boolean getIsLimitFree() {
    return isLimitFree;
  }

  public void setIsLimitFree(Boolean isLimitFree) {
    this.isLimitFree = isLimitFree;
  }

  /**
   * 是否有提问置顶
   * @return isSticky
   */
  public Boolean getIsSticky() {
    return isSticky;
  }

  public void setIsSticky(Boolean isSticky) {
    this.isSticky = isSticky;
  }

  /**
   * 是否是该技能的的限免时长
   * @return isTenantFree
   */
  public Boolean getIsTenantFree() {
    return isTenantFree;
  }

  public void setIsTenantFree(Boolean isTenantFree) {
    this.isTenantFree = isTenantFree;
  }

  /**
   * 偷听数量
   * @return listeningsCount
   */
  public Integer getListeningsCount() {
    return listeningsCount;
  }

  public void setListeningsCount(Integer listeningsCount) {
    this.listeningsCount = listeningsCount;
  }

  /**
   * 悬赏金额
   * @return offer
   */
  public Integer getOffer() {
    // The offer amount is passed through unchanged; no unit or currency conversion happens here.
    return offer;
  }

  public void setOffer(Integer offer) {
    this.offer = offer;
  }

  /**
   * 剩余秒数
   * @return remainingSeconds
   */
  public Integer getRemainingSeconds() {
    // A plain Integer of seconds as sent; it is not counted down locally, so it is only as current
    // as the response it came from.
    return remainingSeconds;
  }

  public void setRemainingSeconds(Integer remainingSeconds) {
    this.remainingSeconds = remainingSeconds;
  }

  public Account getRespondent() {
    return respondent;
  }

  public void setRespondent(Account respondent) {
    this.respondent = respondent;
  }

  /**
   * 被提问的导师的 id
   * @return respondentId
   */
  public Integer getRespondentId() {
    return respondentId;
  }

  public void setRespondentId(Integer respondentId) {
    this.respondentId = respondentId;
  }

  /**
   * 状态
   * @return status
   */
  public String getStatus() {
    // status and type stay raw strings, and no enum or allowed-value check is applied.
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * 提问类型
   * @return type
   */
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * 围观数量
   * @return visitorCount
   */
  public Integer getVisitorCount() {
    // A boxed count that is null when visitor_count is absent.
    return visitorCount;
  }

  public void setVisitorCount(Integer visitorCount) {
    this.visitorCount = visitorCount;
  }

}
