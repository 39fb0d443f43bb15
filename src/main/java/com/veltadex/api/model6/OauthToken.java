/*
 * Token response decoded by Gson from snake_case keys, with getters for the access token and the
 * openid only.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class OauthToken {

  @SerializedName("access_token")
  private String accessToken;

  /**
   * Boxed Integer that is null when expires_in is absent.
   */
  @SerializedName("expires_in")
  private Integer expiresIn;

  @SerializedName("openid")
  private String openid;

  @SerializedName("refresh_token")
  private String refreshToken;

  @SerializedName("scope")
  private String scope;

  @SerializedName("unionid")
  private String unionid;

  public String getAccessToken() {
    return accessToken;
  }

  public String getOpenid() {
    return openid;
  }

}
