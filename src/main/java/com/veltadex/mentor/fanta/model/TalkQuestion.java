/*
 * Gson model holding only the nested answer, parsed as the full Answer.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class TalkQuestion {

    @SerializedName("answer")
    private Answer answer;

    public Answer getAnswer() {
        return answer;
    }
}
