/*
 * Gson model of an account's answering settings: several Boolean switches, a qualification status,
 * a probability carried as text, and a URL string, each under its snake_case JSON key. The
 * accessors read or write the fields without checks.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AccountSetting {

  /**
   * 回答概率
   */

  @SerializedName("answer_probability")
  private String answerProbability;

  /**
   * 是否开启30分钟技能
   */

  @SerializedName("is_answer_free_in_30mins")
  private Boolean isAnswerFreeIn30mins;

  /**
   * 是否认证
   */

  @SerializedName("is_identification")
  private Boolean isIdentification;

  /**
   * 是否限免回答
   */

  @SerializedName("is_limit_free")
  private Boolean isLimitFree;

  /**
   * 是否开启来问
   */

  @SerializedName("is_receive_inquiry")
  private Boolean isReceiveInquiry;

  /**
   * 认证状态
   */

  @SerializedName("qualification_status")
  private String qualificationStatus;

  /**
   * URL
   */

  @SerializedName("zaih_url")
  private String zaihUrl;


  /**
   * Gson fills the fields after calling this constructor, so every field starts null.
   */
  public AccountSetting() {
  }

  /**
   * 回答概率
   * @return answerProbability
   */
  public String getAnswerProbability() {
    // The probability arrives as a String, not a number, so the caller must parse it before any
    // arithmetic.
    return answerProbability;
  }

  public void setAnswerProbability(String answerProbability) {
    this.answerProbability = answerProbability;
  }

  /**
   * 是否开启30分钟技能
   * @return isAnswerFreeIn30mins
   */
  public Boolean getIsAnswerFreeIn30mins() {
    // The Boolean switches here are boxed, so a missing key leaves null, which is different from
    // false.
    return isAnswerFreeIn30mins;
  }

  public void setIsAnswerFreeIn30mins(Boolean isAnswerFreeIn30mins) {
    this.isAnswerFreeIn30mins = isAnswerFreeIn30mins;
  }

  /**
   * 是否认证
   * @return isIdentification
   */
  public Boolean getIsIdentification() {
    return isIdentification;
  }

  public void setIsIdentification(Boolean isIdentification) {
    this.isIdentification = isIdentification;
  }

  /**
   * 是否限免回答
   * @return isLimitFree
   */
  public Boolean getIsLimitFree() {
    return isLimitFree;
  }

  public void setIsLimitFree(Boolean isLimitFree) {
    this.isLimitFree = isLimitFree;
  }

  /**
   * 是否开启来问
   * @return isReceiveInquiry
   */
  public Boolean getIsReceiveInquiry() {
    return isReceiveInquiry;
  }

  public void setIsReceiveInquiry(Boolean isReceiveInquiry) {
    this.isReceiveInquiry = isReceiveInquiry;
  }

  /**
   * 认证状态
   * @return qualificationStatus
   */
  public String getQualificationStatus() {
    // Kept as the raw status string; no set of allowed values is enforced here.
    return qualificationStatus;
  }

  public void setQualificationStatus(String qualificationStatus) {
    this.qualificationStatus = qualificationStatus;
  }

  /**
   * URL
   * @return zaihUrl
   */
  public String getZaihUrl() {
    // Maps the zaih_url key and stores the value as given, without validating it as a URL.
    return zaihUrl;
  }

  public void setZaihUrl(String zaihUrl) {
    this.zaihUrl = zaihUrl;
  }

}
