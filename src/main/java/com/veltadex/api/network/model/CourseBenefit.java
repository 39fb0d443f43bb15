/*
 * Gson model whose is_available key maps to available; isAvailable may return null.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class CourseBenefit {

    @SerializedName("is_available")
    private Boolean available;

    public Boolean isAvailable() {
        return available;
    }
}
