/*
 * Response to LikeService.like holding a nullable boxed "ok" flag.
 */
package com.veltadex.api.interaction.model;

import com.google.gson.annotations.SerializedName;

public class LikeResponse {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
