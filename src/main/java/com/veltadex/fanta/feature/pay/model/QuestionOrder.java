/*
 * Request body for a question purchase that carries just the question id, serialized under the
 * question_id key and fixed at construction.
 */
package com.veltadex.fanta.feature.pay.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class QuestionOrder {

    @SerializedName("question_id") @NonNull private final String questionId;

    public QuestionOrder(@NonNull String questionId) {
        this.questionId = questionId;
    }

    @NonNull
    public String getQuestionId() {
        return questionId;
    }

}
