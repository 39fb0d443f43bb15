/*
 * Gson model nested in UserProfile under "columns_info". getSubscribedCount returns null when the
 * key is absent.
 */
package com.veltadex.api.model.user;

import com.google.gson.annotations.SerializedName;

public class ColumnsInfo {
  @SerializedName(value = "own_count")
  private Integer ownCount;
  @SerializedName(value = "subscribed_count")
  private Integer subscribedCount;

  public Integer getSubscribedCount() {
    return subscribedCount;
  }


}
