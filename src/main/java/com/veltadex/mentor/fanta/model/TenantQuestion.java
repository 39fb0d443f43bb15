/*
 * Holds one question record as Gson reads it from or writes it to JSON. Each field is bound to a
 * snake_case key by @SerializedName, so Java field names can change without changing the wire
 * format. Every field is a boxed or reference type that stays null until Gson or a setter fills
 * it, which keeps a missing key apart from false or 0. The nested answer and account objects are
 * mapped by their own model classes, and the accessors only read and write fields, with no checks
 * or conversion.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class TenantQuestion  {

  /**
   * Gson builds this from the nested "answer" object; when the key is absent or JSON null the
   * field stays null, so callers must check it before reading answer details.
   */
  @SerializedName("answer")
  private AnswerDetailOptional answer = null;

  @SerializedName("asker")
  private Account asker = null;

  @SerializedName("content")
  private String content = null;

  /**
   * Both timestamps are kept as the raw JSON strings; nothing here parses them, so comparing or
   * sorting needs a parse step in the caller.
   */
  @SerializedName("date_created")
  private String dateCreated = null;

  @SerializedName("date_updated")
  private String dateUpdated = null;

  /**
   * The count and the has_discussions flag below are stored as sent and never checked against each
   * other.
   */
  @SerializedName("discussions_count")
  private Integer discussionsCount = null;

  @SerializedName("has_discussions")
  private Boolean hasDiscussions = null;

  @SerializedName("id")
  private String id = null;

  @SerializedName("images_count")
  private Integer imagesCount = null;

  /**
   * The free-related flags are independent Boolean fields; a null in any of them means the key was
   * absent, and unboxing it into a boolean throws NullPointerException.
   */
  @SerializedName("is_all_free")
  private Boolean isAllFree = null;

  @SerializedName("is_fenda_ask")
  private Boolean isFendaAsk = null;

  @SerializedName("is_free")
  private Boolean isFree = null;

  @SerializedName("is_free_in_30mins")
  private Boolean isFreeIn30mins = null;

  /**
   * Declared without an initializer, but as an object field it starts as null just like the
   * explicitly initialized fields.
   */
  @SerializedName("is_limit_free")
  private Boolean isLimitFree;

  @SerializedName("is_sticky")
  private Boolean isSticky = null;

  @SerializedName("is_tenant_free")
  private Boolean isTenantFree = null;

  @SerializedName("listenings_count")
  private Integer listeningsCount = null;

  @SerializedName("offer")
  private Integer offer = null;

  /**
   * Held as the number received; nothing in this class counts it down, so it is only current as of
   * the response it came from.
   */
  @SerializedName("remaining_seconds")
  private Integer remainingSeconds = null;

  /**
   * The account object and respondent_id below come from separate keys, so either may be null
   * while the other is set.
   */
  @SerializedName("respondent")
  private Account respondent = null;

  @SerializedName("respondent_id")
  private Integer respondentId = null;

  @SerializedName("status")
  private String status = null;

  @SerializedName("type")
  private String type = null;

  @SerializedName("visitor_count")
  private Integer visitorCount;


  /**
   * Accessors store and return the field as is, so a null from the JSON reaches the caller
   * unchanged.
   */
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

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getDateCreated() {
    return dateCreated;
  }

  public void setDateCreated(String dateCreated) {
    this.dateCreated = dateCreated;
  }

  public String getDateUpdated() {
    return dateUpdated;
  }

  public void setDateUpdated(String dateUpdated) {
    this.dateUpdated = dateUpdated;
  }

  public Integer getDiscussionsCount() {
    return discussionsCount;
  }

  public void setDiscussionsCount(Integer discussionsCount) {
    this.discussionsCount = discussionsCount;
  }

  public Boolean getHasDiscussions() {
    return hasDiscussions;
  }

  public void setHasDiscussions(Boolean hasDiscussions) {
    this.hasDiscussions = hasDiscussions;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Integer getImagesCount() {
    return imagesCount;
  }

  public void setImagesCount(Integer imagesCount) {
    this.imagesCount = imagesCount;
  }

  public Boolean getIsAllFree() {
    return isAllFree;
  }

  public void setIsAllFree(Boolean isAllFree) {
    this.isAllFree = isAllFree;
  }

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

  public Boolean getIsSticky() {
    return isSticky;
  }

  public void setIsSticky(Boolean isSticky) {
    this.isSticky = isSticky;
  }

  public Boolean getIsTenantFree() {
    return isTenantFree;
  }

  public void setIsTenantFree(Boolean isTenantFree) {
    this.isTenantFree = isTenantFree;
  }

  public Integer getListeningsCount() {
    return listeningsCount;
  }

  public void setListeningsCount(Integer listeningsCount) {
    this.listeningsCount = listeningsCount;
  }

  public Integer getOffer() {
    return offer;
  }

  public void setOffer(Integer offer) {
    this.offer = offer;
  }

  public Integer getRemainingSeconds() {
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

  public Integer getRespondentId() {
    return respondentId;
  }

  public void setRespondentId(Integer respondentId) {
    this.respondentId = respondentId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public Integer getVisitorCount() {
    return visitorCount;
  }

  public void setVisitorCount(Integer visitorCount) {
    this.visitorCount = visitorCount;
  }
}
