/*
 * Pairs a numeric user id with a zaih_token string as Gson maps them from JSON; both stay null
 * when the matching key is absent.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class ZaihInfo {

  @SerializedName("user_id")
  private Integer userId;

  @SerializedName("zaih_token")
  private String zaihToken;


  public Integer getUserId() {
    return userId;
  }

  public void setUserId(Integer userId) {
    this.userId = userId;
  }

  public String getZaihToken() {
    return zaihToken;
  }

  public void setZaihToken(String zaihToken) {
    this.zaihToken = zaihToken;
  }

}
