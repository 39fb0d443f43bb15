/*
 * Subcategory record with a getter and a setter for each of its three fields, filled by Gson
 * inside CategoryDetail lists.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class SubCategory2 {

  @SerializedName("id")
  private Integer id;

  @SerializedName("name")
  private String name;

  /**
   * Kept as a raw string; setQualificationType stores any value, including null, without checks.
   */
  @SerializedName("qualification_type")
  private String qualificationType;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getQualificationType() {
    return qualificationType;
  }

  public void setQualificationType(String qualificationType) {
    this.qualificationType = qualificationType;
  }

}
