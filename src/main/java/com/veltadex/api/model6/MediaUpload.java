/*
 * Request body that describes an uploaded media item; callers fill it through setters and Gson
 * serializes it.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class MediaUpload {

  @SerializedName("duration")
  private Integer duration;

  @SerializedName("media_id")
  private String mediaId;

  /**
   * No setter in this class writes qiniuId, so with Gson's default settings a request built here
   * carries no qiniu_id key.
   */
  @SerializedName("qiniu_id")
  private String qiniuId;

  @SerializedName("source")
  private String source;

  public void setDuration(Integer value) {
    duration = value;
  }

  public void setMediaId(String value) {
    mediaId = value;
  }

  public void setSource(String value) {
    source = value;
  }

    @SerializedName("style_id")
    private String styleId;

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
