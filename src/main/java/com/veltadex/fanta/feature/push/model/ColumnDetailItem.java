/*
 * Gson fills this holder from the JSON keys alert and column_id; the accessors pass values through
 * unchecked, so a key missing from the payload leaves its field null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for detail of columns
 */
public final class ColumnDetailItem {

    @SerializedName("alert")
    private String alert;

    @SerializedName("column_id")
    private String columnId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
}
