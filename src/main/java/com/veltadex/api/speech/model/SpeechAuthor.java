/*
 * Author of a speech, nested in SpeechDetail and SpeechRecord; id is read-only, while setName lets
 * the app rewrite the shown name.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechAuthor {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
