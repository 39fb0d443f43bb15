/*
 * Creator record nested inside Album; Gson fills its five fields, and the class declares no
 * getters for them.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class Creator {

  @SerializedName("avatar")
  private String avatar;

  @SerializedName("id")
  private Integer id;

  @SerializedName("is_verified")
  private Boolean isVerified;

  @SerializedName("nickname")
  private String nickname;

  @SerializedName("title")
  private String title;

}
