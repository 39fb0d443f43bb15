/*
 * Holds a token response decoded by Gson, mapping each snake_case JSON key to a boxed field so
 * that absent keys stay null.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class AccessToken {

  @SerializedName("access_token")
  private String accessToken;

  @SerializedName("account_id")
  private Integer accountId;

  @SerializedName("expires_in")
  private Integer expiresIn;

  @SerializedName("is_new_weixin_app")
  private Boolean isNewWeixinApp;

  @SerializedName("refresh_token")
  private String refreshToken;

  @SerializedName("scopes")
  private String scopes;

  @SerializedName("token_type")
  private String tokenType;

  public String getAccessToken() {
    return accessToken;
  }

  /**
   * Boxed Boolean that is null when the key is missing, so unboxing it straight into a boolean
   * throws NullPointerException.
   */
  public Boolean getIsNewWeixinApp() {
    return isNewWeixinApp;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

}
