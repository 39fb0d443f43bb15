/*
 * Binds one row holding an answer-status filter checkbox: bind sets the checkbox state, and each
 * later user toggle posts a ToggleEvent on RxBus carrying the row's constructor-time position and
 * the new checked state.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.column.model.event.ToggleEvent;

public final class AllQuestionFilterViewHolder extends BaseRecyclerHolder {

    private final int position;

    private final CheckBox checkBox;

    public AllQuestionFilterViewHolder(View itemView, int position) {
        super(itemView);

        this.position = position;

        this.checkBox = findView(R.id.cb_answer_status_filter);
    }

    public void bind(boolean checked) {
        // Detaching the listener first keeps the programmatic setChecked below from posting an
        // event for a state the user never changed, which matters when a reused holder is bound
        // again.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RxBus.post(new ToggleEvent(position, isChecked));
            }
        });
    }

}
