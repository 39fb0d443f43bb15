/*
 * Gson target for an {"ok": ...} reply, which is returned when joining a goal.
 */
package com.veltadex.api.goal.model;

import com.google.gson.annotations.SerializedName;

public class StatusResult {

  @SerializedName("ok")
  private Boolean ok;

}
