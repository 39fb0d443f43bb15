/*
 * Holds one application record as decoded by Gson and exposes its text fields through getters;
 * dateCreated and dateUpdated stay raw strings with no parsing.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class Application2 {

  @SerializedName("avatar")
  private String avatar;

  @SerializedName("date_created")
  private String dateCreated;

  @SerializedName("date_updated")
  private String dateUpdated;

  @SerializedName("introduction")
  private String introduction;

  @SerializedName("nickname")
  private String nickname;

  @SerializedName("reason")
  private String reason;

  /**
   * Status and reason are stored as raw strings; this class does not check or convert their
   * values.
   */
  @SerializedName("status")
  private String status;

  @SerializedName("title")
  private String title;

  public String getAvatar() {
    return avatar;
  }

  public String getIntroduction() {
    return introduction;
  }

  public String getNickname() {
    return nickname;
  }

  public String getReason() {
    return reason;
  }

  public String getStatus() {
    return status;
  }

  public String getTitle() {
    return title;
  }

}
