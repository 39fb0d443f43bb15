/*
 * Category with its full set of subcategories, decoded by Gson; each all_children element becomes
 * a SubCategory2.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryDetail {

  @SerializedName("all_children")
  private List<SubCategory2> allChildren;

  @SerializedName("icon")
  private String icon;

  @SerializedName("id")
  private Integer id;

  @SerializedName("name")
  private String name;

  @SerializedName("qualification_type")
  private String qualificationType;

  /**
   * Returns the field's own list, so changes made through it alter this object; null when
   * all_children is absent.
   */
  public List<SubCategory2> getAllChildren() {
    return allChildren;
  }

  public String getName() {
    return name;
  }

}
