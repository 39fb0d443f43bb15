/*
 * Body for oauth/token, filled through setters. Gson writes its fields as source, auth_approach,
 * grant_type, password and username, and the code itself travels separately as a query parameter.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

public class TokenRequest {

    @SerializedName("source")
    private String source;

    @SerializedName("auth_approach")
    private String authApproach;

    @SerializedName("grant_type")
    private String grantType;

    @SerializedName("password")
    private String password;

    @SerializedName("username")
    private String username;


    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    /**
     * Username and password are the only fields with getters, so they can be read back after being
     * set. Source, auth_approach and grant_type are write-only in this class.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
