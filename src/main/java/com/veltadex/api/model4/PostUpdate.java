/*
 * Request body for updating a post: Gson writes each flag under its is_ key and, by Gson's
 * default, leaves out any flag still null, so only flags that were set are sent.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class PostUpdate {

    @SerializedName("is_anonymous")
    private Boolean anonymous;

    @SerializedName("is_selected")
    private Boolean selected;

    @SerializedName("is_sticky")
    private Boolean sticky;

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean isSticky() {
        return sticky;
    }

    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }
}
