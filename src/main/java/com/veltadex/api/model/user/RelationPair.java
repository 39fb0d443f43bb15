/*
 * Gson model holding two UserProfile objects under the JSON keys "self" and "target", each null
 * when absent.
 */
package com.veltadex.api.model.user;

import com.google.gson.annotations.SerializedName;

public class RelationPair {
  @SerializedName(value = "self")
  private UserProfile self;
  @SerializedName(value = "target")
  private UserProfile target;

  public UserProfile getSelf() {
    return self;
  }

  public UserProfile getTarget() {
    return target;
  }

}
