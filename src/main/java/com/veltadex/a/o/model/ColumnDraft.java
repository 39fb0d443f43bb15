/*
 * Read-only Gson model holding only an id and a title, both strings that stay null when absent.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ColumnDraft {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
