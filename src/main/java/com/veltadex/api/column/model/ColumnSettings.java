package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnSettings {

    @SerializedName("is_post_open")
    private boolean isPostOpen;


    public boolean getIsPostOpen() {
        return isPostOpen;
    }
}
