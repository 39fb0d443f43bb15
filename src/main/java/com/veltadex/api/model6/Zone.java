/*
 * Gson model of a zone, holding the id and name keys as strings.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class Zone {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
