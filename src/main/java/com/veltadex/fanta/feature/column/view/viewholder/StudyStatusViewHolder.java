/*
 * Shows a column article's study status and, once the article is complete, a reset link. bind
 * picks the status text and icon from the article's done flag. Only in the complete state is the
 * reset link shown, tracked and given a listener that posts a LessonEvent with the article id. In
 * the other state the link is hidden and its listener removed, so a recycled holder cannot fire
 * it.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.LessonEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.a.o.model.ColumnArticle;

public class StudyStatusViewHolder extends BaseRecyclerHolder {

    private final ImageView iconView;

    private final TextView statusText;

    private final TextView resetText;

    public StudyStatusViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) findView(R.id.image_view_icon);
        statusText = (TextView) findView(R.id.text_view_status);
        resetText = (TextView) findView(R.id.text_view_reset);
    }

    public void bind(
            @NonNull final ColumnArticle article,
            @NonNull ReferrerTracker trackingInfo
    ) {
        // Complete uses the studied icon and shows the reset link; otherwise the in-progress icon
        // is shown and the link is hidden.
        boolean complete = BooleanUtils.valueOrFalse(article.getDone());
        if (complete) {
            statusText.setText("完成学习");
            iconView.setBackgroundResource(R.drawable.icon_studied);

            resetText.setVisibility(View.VISIBLE);
            // Tracking is registered on each complete bind because the tracker is passed to bind,
            // not to the constructor.
            ExposureEvents.trackView(resetText, trackingInfo);
            resetText.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    RxBus.post(new LessonEvent(article.getId()));
                }
            });
        } else {
            statusText.setText("学习中");
            iconView.setBackgroundResource(R.drawable.icon_studing);

            resetText.setVisibility(View.GONE);
            resetText.setOnClickListener(null);
        }
    }

}
