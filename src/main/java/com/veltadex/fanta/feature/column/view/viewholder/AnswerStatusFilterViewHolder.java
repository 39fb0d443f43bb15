/*
 * Row with a checkbox that toggles an answer-status filter. The adapter sets the box's state
 * through bindChecked, and a user tap posts a ToggleEvent on RxBus tagged with the filter type
 * given at construction.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.model.event.ToggleEvent;
import com.veltadex.fanta.feature.common.bus.RxBus;

/**
 * 【回答状态】切换
 */
public final class AnswerStatusFilterViewHolder extends BaseRecyclerHolder {

    private final CheckBox answerStatusCheckBox;

    private final int filterType;

    public AnswerStatusFilterViewHolder(View itemView, int filterType) {
        super(itemView);
        this.filterType = filterType;
        answerStatusCheckBox = findView(R.id.cb_answer_status_filter);
    }

    public void bindChecked(boolean checked) {
        // The listener is removed first so that setting the bound state does not post a
        // ToggleEvent as if the user had tapped.
        answerStatusCheckBox.setOnCheckedChangeListener(null);
        answerStatusCheckBox.setChecked(checked);
        answerStatusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                RxBus.post(new ToggleEvent(filterType, checked));
            }
        });
    }
}
