/*
 * Push payload for a question: the alert and id inherited from BaseAlertItem plus the value of the
 * recourse_id JSON key.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息中的问题
 */
public class QuestionItem extends BaseAlertItem {

    @SerializedName("recourse_id")
    private String recourseId;

    public String getRecourseId() {
        return recourseId;
    }

    public void setRecourseId(String recourseId) {
        this.recourseId = recourseId;
    }
}
