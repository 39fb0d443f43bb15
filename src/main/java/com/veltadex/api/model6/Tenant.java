/*
 * Tenant record nested in Expert, decoded by Gson together with a list of privilege strings.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tenant {

  @SerializedName("account_id")
  private Integer accountId;

  @SerializedName("has_open_answer")
  private Boolean hasOpenAnswer;

  @SerializedName("has_zone")
  private Boolean hasZone;

  @SerializedName("id")
  private String id;

  @SerializedName("privileges")
  private List<String> privileges;

  public Boolean getHasZone() {
    return hasZone;
  }

  public String getId() {
    return id;
  }

  /**
   * Returns the field's own list, or null when privileges is absent.
   */
  public List<String> getPrivileges() {
    return privileges;
  }

}
