/*
 * Tag record decoded by Gson, with a numeric id and a separate string wtag_id.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class Tag {

  @SerializedName("id")
  private Integer id;

  @SerializedName("name")
  private String name;

  /**
   * Typed as String, unlike the Integer id.
   */
  @SerializedName("wtag_id")
  private String wtagId;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getWtagId() {
    return wtagId;
  }

}
