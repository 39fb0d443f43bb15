/*
 * Request body that marks a column as selected and sticky, built through setters. Under Gson
 * defaults, any field left unset, and so null, is omitted when the object is serialized.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class ColumnSelection {
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("is_selected")
    private Boolean selected;
    @SerializedName("is_sticky")
    private Boolean sticky;

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }
}
