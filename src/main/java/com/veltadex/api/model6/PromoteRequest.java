package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

/**
 * Request body with separate "promote_type" and "type" keys; an unset one stays null and default
 * Gson settings leave it out.
 */
public class PromoteRequest {
    @SerializedName("promote_type")
    private String promoteType;

    public void setPromoteType(String promoteType) {
        this.promoteType = promoteType;
    }

    @SerializedName("type")
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
