/*
 * Album record decoded by Gson from JSON, including a nested creator object mapped through the
 * Creator class.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class Album {

  @SerializedName("album_type")
  private String albumType;

  /**
   * Decoded as a nested Creator object; null when the creator key is missing or null in the JSON.
   */
  @SerializedName("creator")
  private Creator creator;

  @SerializedName("description")
  private String description;

  @SerializedName("icon")
  private String icon;

  @SerializedName("id")
  private String id;

  @SerializedName("image")
  private String image;

  @SerializedName("is_free")
  private Boolean isFree;

  @SerializedName("is_show_showcase")
  private Boolean isShowShowcase;

  @SerializedName("is_show_title")
  private Boolean isShowTitle;

  @SerializedName("items_count")
  private Integer itemsCount;

  @SerializedName("people_count")
  private Integer peopleCount;

  @SerializedName("questions_count")
  private Integer questionsCount;

  @SerializedName("share_description")
  private String shareDescription;

  @SerializedName("title")
  private String title;

  /**
   * Only the title has a getter; Gson fills the counts and flags through reflection, whatever
   * their access level.
   */
  public String getTitle() {
    return title;
  }

}
