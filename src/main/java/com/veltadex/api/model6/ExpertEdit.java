/*
 * Write-only request body for editing an expert profile: callers set the fields they want to
 * change and Gson serializes them.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ExpertEdit {

  @SerializedName("avatar")
  private String avatar;

  @SerializedName("introduction")
  private String introduction;

  @SerializedName("is_access_right_open")
  private Boolean isAccessRightOpen;

  @SerializedName("is_answer_free_in_30mins")
  private Boolean isAnswerFreeIn30mins;

  @SerializedName("is_receive_inquiry")
  private Boolean isReceiveInquiry;

  @SerializedName("nickname")
  private String nickname;

  /**
   * With Gson's default settings, fields left null are omitted from the output JSON, so only the
   * setters actually called produce keys.
   */
  @SerializedName("price")
  private Integer price;

  @SerializedName("title")
  private String title;

  public void setAvatar(String value) {
    avatar = value;
  }

  public void setIntroduction(String value) {
    introduction = value;
  }

  public void setIsAccessRightOpen(Boolean value) {
    isAccessRightOpen = value;
  }

  public void setIsAnswerFreeIn30mins(Boolean value) {
    isAnswerFreeIn30mins = value;
  }

  public void setIsReceiveInquiry(Boolean value) {
    isReceiveInquiry = value;
  }

  public void setNickname(String value) {
    nickname = value;
  }

  /**
   * Boxed Integer; passing null drops price from Gson's default output instead of sending zero.
   */
  public void setPrice(Integer value) {
    price = value;
  }

  public void setTitle(String value) {
    title = value;
  }

}
