/*
 * Read-only Gson model of the data object inside a redeem reply, with a column, its id, a title
 * and a description.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class RedeemData {

    /**
     * The nested Column and the flat column_id are separate keys decoded independently, so either
     * can be null without the other.
     */
    @SerializedName("column")
    private Column column;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("description")
    private String description;

    @SerializedName("title")
    private String title;

    public Column getColumn() {
        return column;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
