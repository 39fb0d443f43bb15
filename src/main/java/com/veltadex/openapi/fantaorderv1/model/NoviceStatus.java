/*
 * Gson model with the boxed is_novice flag, which is null when the key is missing.
 */
package com.veltadex.openapi.fantaorderv1.model;

import com.google.gson.annotations.SerializedName;

public class NoviceStatus {

    @SerializedName("is_novice")
    private Boolean isNovice;

    public Boolean getIsNovice() {
        return isNovice;
    }
}
