package com.veltadex.api.column.model;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

public class CreateTaskBody {

    @SerializedName("content")
    private TextUtils.[...]ntent content;


    public void setContent(TextUtils.[...]ntent content) {
        this.content = content;
    }
}
