/*
 * Holds the data for one headline detail view: the API headline object, picture and tag lists,
 * replies, authors and a selection map. Tags and pictures are copied into lists this object owns,
 * while replies and authors keep the caller's list reference. release empties and nulls most of
 * this state, so the object must not be used after release.
 */
package com.veltadex.fanta.feature.headline.model.detail;

import android.util.SparseBooleanArray;

import com.veltadex.api.content.model.Author;
import com.veltadex.api.content.model.CommentDetail;
import com.veltadex.api.content.model.HeadlineSummary;
import com.veltadex.api.content.model.HeadlineVoice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeadlineDetail {

    /**
     * This field is fully qualified because this class has the same simple name as the API model
     * it wraps.
     */
    private com.veltadex.api.content.model.HeadlineDetail headline = null;

    private List<CommentDetail> pictures = new ArrayList<>();

    private List<HeadlineSummary> tags = new ArrayList<>();

    private List<Author> replies;

    private List<HeadlineVoice> authors = Collections.emptyList();

    private SparseBooleanArray selections = new SparseBooleanArray();

    public void setHeadline(com.veltadex.api.content.model.HeadlineDetail headline) {
        this.headline = headline;
    }

    public com.veltadex.api.content.model.HeadlineDetail getHeadline() {
        return headline;
    }

    public void setTags(List<HeadlineSummary> tags) {
        this.tags.clear();
        // The list is cleared and then copied into, so a null argument leaves it empty and later
        // changes to the caller's list are not seen.
        if (tags != null) this.tags.addAll(tags);
    }

    public void setPictures(List<CommentDetail> pictures) {
        this.pictures.clear();
        if (pictures != null) this.pictures.addAll(pictures);
    }

    public SparseBooleanArray getSelections() {
        return selections;
    }

    public void addPictures(List<CommentDetail> pictures) {
        // Appends without clearing, as when loading more pictures; a null argument is ignored.
        if (pictures != null) this.pictures.addAll(pictures);
    }

    public List<CommentDetail> getPictures() {
        return pictures;
    }

    public List<HeadlineSummary> getTags() {
        return tags;
    }

    public List<Author> getReplies() {
        return replies;
    }

    public void setReplies(List<Author> replies) {
        this.replies = replies;
    }

    public List<HeadlineVoice> getAuthors() {
        return authors;
    }

    public void setAuthors(List<HeadlineVoice> authors) {
        this.authors = authors;
    }

    public void release() {
        headline = null;

        pictures.clear();
        pictures = null;

        tags.clear();
        tags = null;

        selections.clear();
        selections = null;

        if (authors != null) {
            authors.clear();
            authors = null;
        }
    }

}
