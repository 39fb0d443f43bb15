/*
 * Tag with a numeric id and a name, as getTags lists them; its Integer id has the same type as the
 * tagId that getTagSpeeches takes.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechTag {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
