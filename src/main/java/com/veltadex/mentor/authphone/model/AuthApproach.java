/*
 * Gson model holding a single string read from the JSON key "auth_approach", null when the key is
 * absent.
 */
package com.veltadex.mentor.authphone.model;

import com.google.gson.annotations.SerializedName;

public class AuthApproach {

    /**
     * 使用通道
     */
    @SerializedName("auth_approach")
    private String authApproach;

    public String getAuthApproach() {
        return authApproach;
    }

    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }

}
