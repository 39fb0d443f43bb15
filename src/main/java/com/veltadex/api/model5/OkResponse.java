/*
 * Gson model for a bare reply holding only an ok flag, which has no getter.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

public class OkResponse {

    @SerializedName("ok")
    private Boolean ok;
}
