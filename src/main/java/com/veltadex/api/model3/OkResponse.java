/*
 * Gson target for endpoints that answer with a single ok flag and nothing else.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class OkResponse {

    @SerializedName("ok")
    private Boolean ok;
}
