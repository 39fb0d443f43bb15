/*
 * Gson model with a single boxed count read from likings_count, which is null when the key is
 * absent.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

/**
 * 答案附加属性。
 */
public class AnswerExtra {

  /**
   * 支持的数量
   */

  @SerializedName("likings_count")
  private Integer likingsCount;

  public AnswerExtra() {
  }

  /**
   * 支持的数量
   * @return likingsCount
   */
  public Integer getLikingsCount() {
    return likingsCount;
  }

  public void setLikingsCount(Integer likingsCount) {
    this.likingsCount = likingsCount;
  }

}
