/*
 * Adds a column id and a role to whatever BaseAlertItem maps, read by Gson from the keys column_id
 * and role; accessors store and return them unchanged, null when absent.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for column
 */
public class ColumnItem extends BaseAlertItem {

    @SerializedName("column_id")
    private String columnID;

    @SerializedName("role")
    private String role;

    public String getColumnID() {
        return columnID;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
