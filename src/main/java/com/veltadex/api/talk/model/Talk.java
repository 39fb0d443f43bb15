/*
 * Talk flags is_top and is_bottom as boxed Booleans, null rather than false when the key is
 * missing.
 */
package com.veltadex.api.talk.model;

import com.google.gson.annotations.SerializedName;

public class Talk {

    @SerializedName("is_bottom")
    private Boolean isBottom;

    @SerializedName("is_top")
    private Boolean isTop;

    public Boolean getIsBottom() {
        return isBottom;
    }

    public Boolean getIsTop() {
        return isTop;
    }
}
