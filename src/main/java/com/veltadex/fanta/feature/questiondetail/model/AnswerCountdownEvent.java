/*
 * Immutable carrier of a question's voice-answer data and views: the page id, the answer type, the
 * question id, the offer and the free flag, plus the record button and four text views. Every
 * field is set once in the constructor and is only read through getters. A receiver therefore
 * works on the same view objects the posting page created.
 */
package com.veltadex.fanta.feature.questiondetail.model;

import android.widget.TextView;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;

/**
 * Hands the voice-answer views of a question (record button, restart, submit, duration and hint
 * views) to the page whose identity hash is pageId, with the question's answer type and offer.
 */
public final class AnswerCountdownEvent {

    private final int pageId;
    private final int answerType;
    private final String questionId;
    private final int offer;
    private final boolean free;
    /**
     * The views are held by reference, not copied, so an event kept after its page is gone still
     * points at that page's views.
     */
    private final AnswerRecordButton recordButton;
    private final TextView timeView;
    private final TextView statusView;
    private final TextView countView;
    private final TextView actionView;

    public AnswerCountdownEvent(int pageId, int answerType, String questionId, int offer, boolean free, AnswerRecordButton recordButton, TextView timeView, TextView statusView, TextView countView, TextView actionView) {
        this.pageId = pageId;
        this.answerType = answerType;
        this.questionId = questionId;
        this.offer = offer;
        this.free = free;
        this.recordButton = recordButton;
        this.timeView = timeView;
        this.statusView = statusView;
        this.countView = countView;
        this.actionView = actionView;
    }

    public int getPageId() {
        return pageId;
    }

    public int getAnswerType() {
        return answerType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getOffer() {
        return offer;
    }

    public boolean isFree() {
        return free;
    }

    public AnswerRecordButton getRecordButton() {
        return recordButton;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public TextView getCountView() {
        return countView;
    }

    public TextView getActionView() {
        return actionView;
    }
}
