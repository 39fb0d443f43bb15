/*
 * Gson model for a homepage headline card, mapping the main_card_* keys to fields with plain
 * getters and setters.
 */
package com.veltadex.fanta.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.mentor.fanta.model.QuestionDetail;

public final class HomepageHeadline {
    /**
     * The JSON keys differ from the field names, so renaming a field keeps parsing intact, while
     * changing an annotation value does not.
     */
    @SerializedName("main_card_albums_id")
    private String questionAlbumId;
    @SerializedName("main_card_short_title")
    private String questionShortTitle;
    @SerializedName("main_card_answer_nickname")
    private String responderNickname;
    /**
     * A boxed Boolean, so a missing key leaves null, and callers unboxing getActive must handle
     * that.
     */
    @SerializedName("main_card_active")
    private Boolean isActive;
    @SerializedName("main_card_question_id")
    private String questionId;

    /**
     * Has no SerializedName, so Gson binds it to a key spelled questionDetail. It can also be
     * filled later through setQuestionDetail.
     */
    private QuestionDetail questionDetail;

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public String getQuestionAlbumId() {
        return questionAlbumId;
    }

    public void setQuestionAlbumId(String questionAlbumId) {
        this.questionAlbumId = questionAlbumId;
    }

    public String getResponderNickname() {
        return responderNickname;
    }

    public void setResponderNickname(String responderNickname) {
        this.responderNickname = responderNickname;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionShortTitle() {
        return questionShortTitle;
    }

    public void setQuestionShortTitle(String questionShortTitle) {
        this.questionShortTitle = questionShortTitle;
    }

    public QuestionDetail getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(QuestionDetail questionDetail) {
        this.questionDetail = questionDetail;
    }
}
