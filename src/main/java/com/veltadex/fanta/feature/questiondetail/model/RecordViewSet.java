/*
 * Groups an integer id and a title with the widgets for one record entry: date and name TextViews,
 * an AnswerRecordButton and a tip TextView. Every value is final and exposed through a getter, so
 * callers can pass one object instead of each widget separately. Unlike AnswerViewSet, the class
 * is not declared final.
 */
package com.veltadex.fanta.feature.questiondetail.model;

import android.widget.TextView;

import com.veltadex.fanta.common.view.customview.AnswerRecordButton;

public class RecordViewSet {

    private final int id;
    private final String title;
    private final TextView dateView;
    private final TextView nameView;
    private final AnswerRecordButton recordButton;
    private final TextView tipView;

    /**
     * No argument is checked; each value, null included, is stored as given.
     */
    public RecordViewSet(
            int id,
            String title,
            TextView dateView,
            TextView nameView,
            AnswerRecordButton recordButton,
            TextView tipView) {
        this.id = id;
        this.title = title;
        this.dateView = dateView;
        this.nameView = nameView;
        this.recordButton = recordButton;
        this.tipView = tipView;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public TextView getDateView() {
        return dateView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public AnswerRecordButton getRecordButton() {
        return recordButton;
    }

    public TextView getTipView() {
        return tipView;
    }

}
