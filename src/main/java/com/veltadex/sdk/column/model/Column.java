/*
 * Read-only Gson model of a column's id and name. RedeemData nests it under the column key.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class Column {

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
