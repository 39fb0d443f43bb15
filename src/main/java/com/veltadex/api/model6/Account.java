/*
 * Read-only account record filled by Gson; several getter pairs are aliases that return the same
 * field under two naming styles.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class Account {

  @SerializedName("avatar")
  private String avatar;

  @SerializedName("id")
  private Integer id;

  @SerializedName("is_verified")
  private Boolean isVerified;

  @SerializedName("nickname")
  private String nickname;

  @SerializedName("title")
  private String title;

  public String getAvatar() {
    return avatar;
  }

  public Integer getId() {
    return id;
  }

  public Boolean getIsVerified() {
    return isVerified;
  }

  public String getNickname() {
    return nickname;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Alias of getAvatar: both read the avatar field, so they always return the same value.
   */
  public String getAvatarUrl() {
    return avatar;
  }

  /**
   * Same field as getIsVerified; it may be null, so test it with Boolean.TRUE.equals rather than
   * unboxing.
   */
  public Boolean isVerified() {
    return isVerified;
  }

  public String getNickName() {
    return nickname;
  }
}
