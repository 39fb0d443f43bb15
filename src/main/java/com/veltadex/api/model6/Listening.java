/*
 * One listening entry decoded by Gson, linking a nested VoiceAnswer to Account objects for the
 * asker and the respondent.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class Listening {

  @SerializedName("answer")
  private VoiceAnswer answer;

  @SerializedName("asker")
  private Account asker;

  @SerializedName("content")
  private String content;

  @SerializedName("date_updated")
  private String dateUpdated;

  /**
   * Stored as received, next to the raw date_updated string; this class does no date formatting of
   * its own.
   */
  @SerializedName("format_date_updated")
  private String formatDateUpdated;

  @SerializedName("free_type")
  private String freeType;

  @SerializedName("id")
  private String id;

  /**
   * Boxed Boolean that is null when is_free is missing; unboxing it without a check throws
   * NullPointerException.
   */
  @SerializedName("is_free")
  private Boolean isFree;

  @SerializedName("library_id")
  private String libraryId;

  @SerializedName("listenings_count")
  private Integer listeningsCount;

  @SerializedName("recommendation")
  private String recommendation;

  @SerializedName("respondent")
  private Account respondent;

  @SerializedName("type")
  private String type;

  public VoiceAnswer getAnswer() {
    return answer;
  }

  public String getFormatDateUpdated() {
    return formatDateUpdated;
  }

  public String getFreeType() {
    return freeType;
  }

  public String getId() {
    return id;
  }

  public Boolean getIsFree() {
    return isFree;
  }

  public Integer getListeningsCount() {
    return listeningsCount;
  }

  /**
   * The only setter, which lets code overwrite the listening count on the decoded object; it
   * accepts null.
   */
  public void setListeningsCount(Integer value) {
    listeningsCount = value;
  }

  public String getRecommendation() {
    return recommendation;
  }

  public Account getRespondent() {
    return respondent;
  }

  public String getType() {
    return type;
  }

}
