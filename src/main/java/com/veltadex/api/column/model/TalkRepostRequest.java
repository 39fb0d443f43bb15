/*
 * Body of postTalkRepost holding one text value, sent under the JSON key content.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class TalkRepostRequest {

    @SerializedName("content")
    private String content;


    public void setContent(String content) {
        this.content = content;
    }
}
