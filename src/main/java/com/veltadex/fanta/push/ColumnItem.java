/*
 * Gson model of a column push payload that extends BaseAlertItem, adding a column id from the JSON
 * key column_id and a role from role.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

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
