/*
 * Holds one "type" string with a getter and a setter, so Gson can send it or read it.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class TypeRequest {
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
