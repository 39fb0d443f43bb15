/*
 * Record that combines an author, speech info and a tag list, as getSpeechRecords returns them.
 * Any of the three is null when its key is absent.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpeechRecord {

    @SerializedName("author")
    private SpeechAuthor author;

    @SerializedName("info")
    private SpeechInfo info;

    @SerializedName("tags")
    private List<SpeechTag> tags;

    public SpeechAuthor getAuthor() {
        return author;
    }

    public SpeechInfo getInfo() {
        return info;
    }

    public List<SpeechTag> getTags() {
        return tags;
    }
}
