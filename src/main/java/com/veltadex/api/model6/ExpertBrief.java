/*
 * Compact expert record decoded by Gson, with setters only for the follow state and the follower
 * count, so that these two can be updated locally.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ExpertBrief {

  @SerializedName("answers_count")
  private Integer answersCount;

  @SerializedName("avatar")
  private String avatar;

  @SerializedName("followers_count")
  private Integer followersCount;

  @SerializedName("id")
  private Integer id;

  @SerializedName("introduction")
  private String introduction;

  @SerializedName("is_followed")
  private Boolean isFollowed;

  @SerializedName("is_verified")
  private Boolean isVerified;

  @SerializedName("nickname")
  private String nickname;

  @SerializedName("price")
  private Integer price;

  @SerializedName("title")
  private String title;

  public Integer getAnswersCount() {
    return answersCount;
  }

  public String getAvatar() {
    return avatar;
  }

  public Integer getFollowersCount() {
    return followersCount;
  }

  /**
   * Sets the count exactly as given; it neither adds nor subtracts one and does not follow
   * setIsFollowed. The two values are independent, so a local follow toggle has to set both.
   */
  public void setFollowersCount(Integer value) {
    followersCount = value;
  }

  public Integer getId() {
    return id;
  }

  public Boolean getIsFollowed() {
    return isFollowed;
  }

  /**
   * Accepts null, which leaves the flag unknown rather than false.
   */
  public void setIsFollowed(Boolean value) {
    isFollowed = value;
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

}
