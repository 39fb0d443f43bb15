/*
 * Holds one page of Album entries through DataList, together with a total count, a tag list and a
 * success flag, each read by Gson under its JSON name.
 */
package com.veltadex.fanta.feature.speech.view.album;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model4.Album;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.speech.data.SpeechTag;

import java.util.List;

public final class SpeechListResult extends DataList<Album> {

  /**
   * Kept as a String, as Gson reads it; callers that need a number must convert it themselves.
   */
  @SerializedName("speech_total_count")
  private String totalCount;

  @SerializedName("speech_tag_list")
  private List<SpeechTag> tagList;

  /**
   * Stays false when the field is absent from the JSON.
   */
  @SerializedName("is_retrieve_data_successful")
  private boolean retrieveSuccessful;

  public String getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(String totalCount) {
    this.totalCount = totalCount;
  }

  public List<SpeechTag> getTagList() {
    return tagList;
  }

  public void setTagList(List<SpeechTag> tagList) {
    this.tagList = tagList;
  }

  public boolean getRetrieveSuccessful() {
    return retrieveSuccessful;
  }

  public void setRetrieveSuccessful(boolean retrieveSuccessful) {
    this.retrieveSuccessful = retrieveSuccessful;
  }

}
