/*
 * Gson model for a response body carrying a single boolean "ok" key.
 */
package com.veltadex.api.model.user;

import com.google.gson.annotations.SerializedName;

public class OkResponse {
    @SerializedName(value="ok")
    private Boolean ok;
}
