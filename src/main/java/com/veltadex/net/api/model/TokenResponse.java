/*
 * Gson target for the oauth/token reply, with one field for each key in the sample JSON above. No
 * getters are declared.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

/**
 {
 "access_token": "<access_token>",
 "refresh_token": "<refresh_token>",
 "token_type": "Bearer",
 "scopes": "read",
 "expires_in": 7200,
 "account_id": 0,
 "is_new_weixin_app": true
 }
 */
public class TokenResponse {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("scopes")
    private String scopes;

    @SerializedName("expires_in")
    private Integer expiresIn;

    /**
     * Boxed types let a missing key stay null. A number beyond the Integer range, for example
     * 3000000000, makes Gson fail the parse instead of wrapping around.
     */
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("is_new_weixin_app")
    private Boolean isNewWeixinApp;

}
