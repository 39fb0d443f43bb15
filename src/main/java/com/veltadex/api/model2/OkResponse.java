/*
 * Wraps a single "ok" flag; getOk returns a boxed Boolean that is null when the key is absent.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

/**
 * {@code OkResponse} 表示只有一个参数的响应集合
 */
@SuppressWarnings("unused")
public class OkResponse {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
