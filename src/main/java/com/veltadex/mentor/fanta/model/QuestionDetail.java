/*
 * Gson model of a question's detail: a nested answer, three boxed flags and a type string, each
 * null when its key is missing.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class QuestionDetail {

    @SerializedName("answer")
    private AnswerDetailOptional answer;

    @SerializedName("is_fenda_ask")
    private Boolean isFendaAsk;

    @SerializedName("is_free")
    private Boolean isFree;

    /**
     * is_limit_free comes from its own key and is kept apart from is_free; the two flags are not
     * combined here.
     */
    @SerializedName("is_limit_free")
    private Boolean isLimitFree;

    @SerializedName("type")
    private String type;

    public AnswerDetailOptional getAnswer() {
        return answer;
    }

    public Boolean getIsFendaAsk() {
        return isFendaAsk;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public Boolean getIsLimitFree() {
        return isLimitFree;
    }

    public String getType() {
        return type;
    }
}
