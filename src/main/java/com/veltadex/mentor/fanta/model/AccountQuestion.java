/*
 * Gson model of one question: its text, timestamps, counters and flags, the asker and respondent
 * as nested Account objects, and an optional answer. Every field is boxed or an object reference,
 * so any key missing from the JSON reads back as null, and every accessor only reads or writes its
 * field.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AccountQuestion {

  /**
   * Maps the nested answer object, and is null when the answer key is absent or null in the JSON.
   */
  @SerializedName("answer")
  private AnswerDetailOptional answer;

  /**
   * A nested Account that Gson builds recursively from the asker object, using the same
   * key-to-field rules.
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
   * 是否是分答提问
   */

  @SerializedName("is_fenda_ask")
  private Boolean isFendaAsk;

  /**
   * 是否有提问置顶
   */

  @SerializedName("is_sticky")
  private Boolean isSticky;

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
   * respondent and respondent_id arrive as separate keys, so this class does not keep the object
   * and the id in step.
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


  public AccountQuestion() {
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
    // Returned as the raw string from the JSON; any date parsing is left to the caller.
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
    // The id is a String while respondentId is an Integer, matching the JSON types Gson read them
    // from.
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * 是否是分答提问
   * @return isFendaAsk
   */
  public Boolean getIsFendaAsk() {
    // Boolean flags such as this one can be null as well as true or false, so a plain unboxing
    // test can throw.
    return isFendaAsk;
  }

  public void setIsFendaAsk(Boolean isFendaAsk) {
    this.isFendaAsk = isFendaAsk;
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
    // The offer amount is a boxed Integer passed through with no unit conversion, and it is null
    // when absent.
    return offer;
  }

  public void setOffer(Integer offer) {
    this.offer = offer;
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
    // status and type are free strings; this class checks no set of allowed values.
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
    // Null, not zero, when visitor_count is absent, so callers adding counts need a default.
    return visitorCount;
  }

  public void setVisitorCount(Integer visitorCount) {
    this.visitorCount = visitorCount;
  }

}
