/*
 * Request body that Gson serializes to an object holding one recommendation string.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class RecommendationUpdate {

  @SerializedName("recommendation")
  private String recommendation;

  public void setRecommendation(String value) {
    recommendation = value;
  }

}
