/*
 * Gson model of one identity linked to an account through a named channel, plus a verified flag,
 * all read from snake_case JSON keys.
 */
package com.veltadex.mentor.authphone.model;

import com.google.gson.annotations.SerializedName;

public class Approach {

    /**
     * 关联通道
     */
    @SerializedName("approach")
    private String approach;

    /**
     * 身份标识
     */
    @SerializedName("identity")
    private String identity;

    /**
     * 是否验证
     */
    @SerializedName("is_verified")
    private Boolean isVerified;

    public String getApproach() {
        return approach;
    }

    public void setApproach(String approach) {
        this.approach = approach;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Boxed Boolean: returns null when is_verified is missing, and unboxing that null in a
     * condition would throw.
     */
    public Boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }

}
