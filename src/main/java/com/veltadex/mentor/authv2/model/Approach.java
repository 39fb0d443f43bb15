package com.veltadex.mentor.authv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * Describes one login approach and its identity.
 */
public class Approach {

    @SerializedName("approach")
    private String approach;
    @SerializedName("identity")
    private String identity;
    /**
     * Boxed Boolean, so null (key absent) is distinct from false. Check before unboxing.
     */
    @SerializedName("is_verified")
    private Boolean isVerified;
    /**
     * @return The approach
     */
    public String getApproach() {
        return approach;
    }

    /**
     * @param approach The approach
     */
    public void setApproach(String approach) {
        this.approach = approach;
    }

    /**
     * @return The identity
     */
    public String getIdentity() {
        return identity;
    }

    /**
     * @param identity The identity
     */
    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * @return The isVerified
     */
    public Boolean getIsVerified() {
        return isVerified;
    }

    /**
     * @param isVerified The is_verified
     */
    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }
}
