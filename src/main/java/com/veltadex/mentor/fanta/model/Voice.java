/*
 * Carries one voice item as mapped by Gson: an Integer duration, a review status string and a URL,
 * each null until its key is read or a setter runs.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Voice {

  @SerializedName("duration")
  private Integer duration = null;

  @SerializedName("review_status")
  private String reviewStatus = null;

  @SerializedName("url")
  private String url = null;

  public Integer getDuration() {
    return duration;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  public String getReviewStatus() {
    return reviewStatus;
  }

  public void setReviewStatus(String reviewStatus) {
    this.reviewStatus = reviewStatus;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
