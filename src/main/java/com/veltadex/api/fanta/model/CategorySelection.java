/*
 * Mutable id, name and type triple that Gson can both fill from JSON and write back out.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class CategorySelection {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * type is a free string; no list of allowed values is enforced here.
     */
    @SerializedName("type")
    private String type;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
