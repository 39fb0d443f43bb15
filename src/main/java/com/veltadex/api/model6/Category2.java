/*
 * Category node decoded by Gson, whose children key is read as a list of Tag objects.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category2 {

  @SerializedName("id")
  private Integer id;

  @SerializedName("name")
  private String name;

  @SerializedName("icon")
  private String icon;

  @SerializedName("children")
  private List<Tag> children;

  /**
   * Returns the list Gson built, or null when children is absent.
   */
  public List<Tag> getChildren() {
    return children;
  }

  public String getName() {
    return name;
  }

}
