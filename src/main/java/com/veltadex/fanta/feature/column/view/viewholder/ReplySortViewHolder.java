/*
 * Row above an exercise's replies that shows the reply count and the current sort order, and opens
 * ReplySortPopup to change it. The sort value and tracker come in through bind, while the exercise
 * id is fixed at construction.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.ReplySortPopup;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import java.util.Locale;

/**
 * {回复}切换
 */
public final class ReplySortViewHolder extends BaseRecyclerHolder {

    private final TextView sortText;
    private final TextView replyCountText;

    private final int exerciseId;

    public ReplySortViewHolder(View itemView, int exerciseId) {
        super(itemView);
        this.exerciseId = exerciseId;
        sortText = findView(R.id.text_view_exercise_reply_sort);
        replyCountText = findView(R.id.text_view_exercise_detail_reply_count);
    }

    public void bind(@NonNull CourseLesson exercise, @NonNull final String sort, @NonNull ReferrerTracker exposureTracker) {
        // bind reply count
        int count = IntUtils.valueOrZero(exercise.getRepliesCount());
        // A null reply count shows as 回复 0.
        String countString = String.format(Locale.getDefault(), "回复 %d", count);
        replyCountText.setText(countString);
        // bind sort text
        if ("date_updated-asc".equals(sort)) {
            // Only the exact value date_updated-asc reaches this oldest-first label; any other
            // sort shows the newest-first label.
            sortText.setText("先看老回复");
        } else {
            sortText.setText("先看新回复");
        }
        ExposureEvents.trackView(sortText, exposureTracker);
        // The listener captures the sort from this bind, so the popup sees a new sort only after
        // the next bind.
        sortText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                // On click, an up arrow is set as the right-hand compound drawable before the
                // popup opens with the exercise id, the current sort and the exercise tag.
                Drawable topDrawable = sortText.getResources().getDrawable(R.drawable.icon_arrow_up);
                // 必须先setBounds，才可以让图片显示出来
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                sortText.setCompoundDrawables(null, null, topDrawable, null);
                // sort reply
                ReplySortPopup.showSortPopup(
                        exerciseId,
                        sortText, sort,
                        "exercise");
            }
        });
    }
}
