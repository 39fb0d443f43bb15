/*
 * Gson maps the JSON key auth_approach onto one nullable String, which the getter and setter read
 * and write directly with no validation or defaults.
 */
package com.veltadex.mentor.authv2.model;

import com.google.gson.annotations.SerializedName;

public class AuthApproach {

    @SerializedName("auth_approach")
    private String authApproach;

    /**
     * @return The authApproach
     */
    public String getAuthApproach() {
        return authApproach;
    }

    /**
     * @param authApproach The auth_approach
     */
    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }
}
