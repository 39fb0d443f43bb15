/*
 * Groups an integer id and a title with the widgets for one answer entry: an AnswerRecordButton
 * and four TextViews for time, status, count and action. All seven values are fixed when the
 * object is built and are read back through getters, so callers can pass one object instead of
 * each widget separately.
 */
package com.veltadex.fanta.feature.questiondetail.model;

import android.widget.TextView;

import com.veltadex.fanta.common.view.customview.AnswerRecordButton;

public final class AnswerViewSet {

    private final int id;
    private final String title;
    private final AnswerRecordButton recordButton;
    private final TextView timeView;
    private final TextView statusView;
    private final TextView countView;
    private final TextView actionView;

    /**
     * No argument is checked, so a null view is stored as given and returned unchanged by its
     * getter.
     */
    public AnswerViewSet(
            int id,
            String title,
            AnswerRecordButton recordButton,
            TextView timeView,
            TextView statusView,
            TextView countView,
            TextView actionView) {
        this.id = id;
        this.title = title;
        this.recordButton = recordButton;
        this.timeView = timeView;
        this.statusView = statusView;
        this.countView = countView;
        this.actionView = actionView;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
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
