/*
 * Holds an unsent post: its text, image URIs, account detail and question id, all nullable until
 * set. setImageUris copies the given URIs into a new list, and null gives an empty list. clear
 * sets every field back to null. The getters return the stored objects directly.
 */
package com.veltadex.fanta.feature.accounthomepage.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.RespondentDetail;

import java.util.ArrayList;
import java.util.List;

public final class PostDraft {

    @SerializedName("content")
    private String content;

    @SerializedName("image_uri_list")
    private ArrayList<Uri> imageUris;

    @SerializedName("account_Detail")
    private RespondentDetail accountDetail;

    @SerializedName("question_id")
    private String questionId;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * A fresh list is created on each call, so a list obtained earlier from getImageUris does not
     * see the new URIs.
     */
    public void setImageUris(List<Uri> imageUris) {
        this.imageUris = new ArrayList<>();
        if (imageUris != null) {
            this.imageUris.addAll(imageUris);
        }
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    public void setAccountDetail(RespondentDetail accountDetail) {
        this.accountDetail = accountDetail;
    }

    public RespondentDetail getAccountDetail() {
        return accountDetail;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    /**
     * After clear, getImageUris returns null, as it does before setImageUris is first called.
     */
    public void clear() {
        setContent(null);
        if (imageUris != null) {
            imageUris.clear();
            imageUris = null;
        }
        setAccountDetail(null);
        setQuestionId(null);
    }
}
