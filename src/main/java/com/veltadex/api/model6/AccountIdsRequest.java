/*
 * Request body that Gson serializes to an object holding one account_ids array, built from the
 * list passed to setAccountIds.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountIdsRequest {

  @SerializedName("account_ids")
  private List<Integer> accountIds;

  public void setAccountIds(List<Integer> value) {
    accountIds = value;
  }

}
