/*
 * Upload credentials read by Gson. Getters expose the domain and the token, while "upload_url" is
 * filled but has no getter.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class UploadToken {
    @SerializedName("domain")
    private String domain;
    @SerializedName("token")
    private String token;
    @SerializedName("upload_url")
    private String uploadUrl;

    public String getDomain() {
        return domain;
    }

    public String getToken() {
        return token;
    }
}
