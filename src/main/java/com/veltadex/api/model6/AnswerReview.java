/*
 * Holds one answer review as parsed from JSON. Gson fills each field from the key named in its
 * @SerializedName, and the class declares no accessors for them.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class AnswerReview {
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("respondent")
    private UserProfile respondent;

    @SerializedName("score")
    private Integer score;

    @SerializedName("content")
    private String content;
}
