/*
 * Result of createFlag: an id plus a nested Column that Gson builds from the column object.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Task {

    @SerializedName("column")
    private Column column;

    @SerializedName("id")
    private String id;


    public Column getColumn() {
        return column;
    }

    public String getId() {
        return id;
    }
}
