/*
 * Column record decoded by Gson that nests the owning Account and exposes most fields through
 * plain getters; the name field sits after the getters but maps like the others.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

/**
 * 专栏
 */
public class Column {

  /**
   * Decoded with the Account class, so that class's alias getters, such as getAvatarUrl, work on
   * the nested object.
   */
  @SerializedName("account")
  private Account account;

  /**
   * Counts are boxed Integers and stay null when the JSON omits them, so unboxing needs a null
   * check.
   */
  @SerializedName("answers_count")
  private Integer answersCount;

  @SerializedName("content")
  private String content;

  /**
   * Kept as the raw JSON string; this class does no date parsing.
   */
  @SerializedName("date_updated")
  private String dateUpdated;

  @SerializedName("description")
  private String description;

  @SerializedName("guide")
  private String guide;

  @SerializedName("id")
  private String id;

  @SerializedName("image")
  private String image;

  @SerializedName("introduction")
  private String introduction;

  @SerializedName("is_hot")
  private Boolean isHot;

  @SerializedName("is_sticky")
  private Boolean isSticky;

  @SerializedName("listenings_count")
  private Integer listeningsCount;

  @SerializedName("share_description")
  private String shareDescription;

  @SerializedName("share_title")
  private String shareTitle;

  public Account getAccount() {
    return account;
  }

  public Integer getAnswersCount() {
    return answersCount;
  }

  public String getContent() {
    return content;
  }

  public String getDateUpdated() {
    return dateUpdated;
  }

  public String getDescription() {
    return description;
  }

  public String getGuide() {
    return guide;
  }

  public String getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public String getIntroduction() {
    return introduction;
  }

  public Integer getListeningsCount() {
    return listeningsCount;
  }

  public String getShareTitle() {
    return shareTitle;
  }

    /**
     * Gson reads the name key into this field even though it is declared below the getters,
     * because field order plays no part in the mapping.
     */
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
