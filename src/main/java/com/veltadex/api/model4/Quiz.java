/*
 * Read-only Gson model of a quiz that holds its questions as a list of Question; date_created and
 * speech_id are deserialized but have no getters.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 练习
 */

public class Quiz {
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }

    @SerializedName("questions")
    private List<Question> questions;

    /**
     * Returns the field reference, which is null when questions is absent.
     */
    public List<Question> getQuestions() {
        return questions;
    }

    @SerializedName("speech_id")
    private String speechId;

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
