/*
 * Write-only request body: callers fill the four fields through setters, and Gson serializes them
 * under their snake_case keys.
 */
package com.veltadex.api.auth.model;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    /**
     * No getters exist, so values set here are read only by Gson. Under Gson's default settings,
     * any field left null is omitted from the JSON.
     */
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("grant_type")
    private String grantType;

    @SerializedName("open_id")
    private String openId;

    @SerializedName("source")
    private String source;


    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
