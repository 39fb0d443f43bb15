/*
 * Gson fills the duration, review status and URL from JSON; the class declares no accessors.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ReviewedMedia {

  @SerializedName("duration")
  private Integer duration;

  @SerializedName("review_status")
  private String reviewStatus;

  @SerializedName("url")
  private String url;

}
