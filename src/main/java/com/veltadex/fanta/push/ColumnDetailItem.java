/*
 * Gson model of a push payload carrying an alert text and a column id, with the id read from the
 * JSON key column_id.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class ColumnDetailItem {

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
