/*
 * Two boxed flags, selected and sticky, which can be written only through their setters; with
 * Gson's default settings a flag left null is omitted when encoded.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class SelectionState {
    @SerializedName("is_selected")
    private Boolean isSelected;
    @SerializedName("is_sticky")
    private Boolean isSticky;

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public void setSticky(Boolean sticky) {
        isSticky = sticky;
    }
}
