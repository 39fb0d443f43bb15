/*
 * Shows the "last read here" row; it has no per-item binding, and a tap only posts a
 * CourseraDetailClickEvent of type LAST_POSITION for the course given at construction, leaving
 * navigation to subscribers.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.CourseraDetailClickEvent;

/**
 * 类描述：“上次读到这里”的 ViewHolder
 */
public final class CourseraDetailLastPositionViewHolder extends BaseRecyclerHolder {

    private final TextView lastPositionView;

    public CourseraDetailLastPositionViewHolder(View itemView, final int courseId) {
        super(itemView);

        this.lastPositionView = findView(R.id.text_view_last_position);
        // The listener is set once here and captures courseId, so this holder stays tied to that
        // one course for its whole life.
        this.lastPositionView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                RxBus.post(new CourseraDetailClickEvent(courseId, CourseraDetailClickEvent.ClickType.LAST_POSITION));
            }
        });
    }
}
