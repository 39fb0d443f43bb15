/*
 * Minimal id and name pair that Gson decodes from JSON objects that carry those two keys.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class IdName {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
