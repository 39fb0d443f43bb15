/*
 * Request body with a single content field, filled by its setter and sent under the JSON key
 * content.
 */
package com.veltadex.api.column.model;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

public class CreateTaskBody {

    @SerializedName("content")
    private String content;


    public void setContent(String content) {
        this.content = content;
    }
}
