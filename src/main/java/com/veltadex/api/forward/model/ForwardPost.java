/*
 * Read-only Gson model of a forwarded post: its own id and title, plus the id of the column it
 * belongs to.
 */
package com.veltadex.api.forward.model;

import com.google.gson.annotations.SerializedName;

public class ForwardPost {

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;


    public String getColumnId() {
        return columnId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
