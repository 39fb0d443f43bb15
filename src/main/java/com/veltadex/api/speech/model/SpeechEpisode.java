/*
 * One episode of a chapter: id, title and summary plus a nested ProgramInfo with its audio. Every
 * field has a setter, so episodes can be built or patched in code; program is null when the JSON
 * lacks it, so audio lookups must check it first.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechEpisode {

    @SerializedName("id")
    private String id;

    @SerializedName("program")
    private ProgramInfo program;

    @SerializedName("summary")
    private String summary;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ProgramInfo getProgram() {
        return program;
    }

    public void setProgram(ProgramInfo program) {
        this.program = program;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
