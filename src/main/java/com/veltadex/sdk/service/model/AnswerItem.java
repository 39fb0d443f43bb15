/*
 * Gson model whose user key holds a nested QuestionDetail object.
 */
package com.veltadex.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class AnswerItem {

    @SerializedName("user")
    private QuestionDetail user;

    public QuestionDetail getUser() {
        return user;
    }
}
