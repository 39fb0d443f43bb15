/*
 * Response of AlipayService.postAlipayVerify, holding a single url string.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class ResourceUrl {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
