/*
 * Gson-mapped tag read from tag_id and tag_name; either field stays null when the JSON lacks it.
 */
package com.veltadex.fanta.feature.speech.data;

import com.google.gson.annotations.SerializedName;

public class SpeechTag {

    @SerializedName("tag_id")
    private Integer tagId;
    @SerializedName("tag_name")
    private String tagName;

    public Integer getTagId(){
        return tagId;
    }

    public void setTagId(Integer tagId){
        this.tagId = tagId;
    }

    public String getTagName(){
        return tagName;
    }

    public void setTagName(String tagName){
        this.tagName = tagName;
    }
}
