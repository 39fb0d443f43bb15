/*
 * Wraps the single answers_count key; the getter returns null rather than 0 when the key is
 * absent.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AnswersCount {

  /**
   * 已回答的问题总数
   */

  @SerializedName("answers_count")
  private Integer answersCount;


  public AnswersCount() {
  }

  /**
   * 已回答的问题总数
   * @return answersCount
   */
  public Integer getAnswersCount() {
    return answersCount;
  }

  public void setAnswersCount(Integer answersCount) {
    this.answersCount = answersCount;
  }

}
