/*
 * Body for oauth/bind, carrying the approach, identity and password of the account to attach as
 * auth_approach, identity and password.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

public class OauthBindRequest {

    /**
     * Each field stays null until its setter is called. There are no getters, so the values are
     * only read when Gson serializes the body.
     */
    @SerializedName("auth_approach")
    private String authApproach;

    @SerializedName("identity")
    private String identity;

    @SerializedName("password")
    private String password;


    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
