/*
 * Like reply; ok is null, not false, when the key is absent.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class LikeResult {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
