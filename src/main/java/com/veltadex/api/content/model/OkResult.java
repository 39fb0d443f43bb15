/*
 * Gson target for an {"ok": ...} reply, which the liking calls return.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class OkResult {

  @SerializedName("ok")
  private Boolean ok;

}
