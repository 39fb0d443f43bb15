/*
 * Settings flags for an expert, decoded by Gson and reached through Expert.getSettings.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ExpertSettings {

  @SerializedName("answer_probability")
  private String answerProbability;

  @SerializedName("is_access_right_open")
  private Boolean isAccessRightOpen;

  @SerializedName("is_answer_free_in_30mins")
  private Boolean isAnswerFreeIn30mins;

  @SerializedName("is_identification")
  private Boolean isIdentification;

  @SerializedName("is_limit_free")
  private Boolean isLimitFree;

  @SerializedName("is_receive_inquiry")
  private Boolean isReceiveInquiry;

  @SerializedName("is_sync_topic")
  private Boolean isSyncTopic;

  @SerializedName("qualification_status")
  private String qualificationStatus;

  @SerializedName("zaih_url")
  private String zaihUrl;

  /**
   * Boxed Boolean that is null when is_access_right_open is absent.
   */
  public Boolean getIsAccessRightOpen() {
    return isAccessRightOpen;
  }

  public Boolean getIsIdentification() {
    return isIdentification;
  }

  public String getQualificationStatus() {
    return qualificationStatus;
  }

  /**
   * Declared after the getters, but Gson still maps it from is_enabled like the other fields.
   */
  @SerializedName("is_enabled")
  private Boolean isEnabled;

  public Boolean getIsEnabled() {
    return isEnabled;
  }

  /**
   * Alias of getIsAccessRightOpen; both return the same field, so they never disagree.
   */
  public Boolean getIsOpenRight() {
    return isAccessRightOpen;
  }
}
