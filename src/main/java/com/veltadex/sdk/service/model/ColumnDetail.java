/*
 * Gson model of a column's detail; admin and editor are primitive booleans, so a key absent from
 * the JSON reads as false.
 */
package com.veltadex.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class ColumnDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("admin")
    private boolean admin;

    @SerializedName("editor")
    private boolean editor;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isEditor() {
        return editor;
    }
}
