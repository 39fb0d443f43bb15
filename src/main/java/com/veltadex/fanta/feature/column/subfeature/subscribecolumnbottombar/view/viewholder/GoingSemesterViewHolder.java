/*
 * Binds a bar row with an optional sample-list entrance and a button that opens a semester. The
 * button routes by the item's semester name. The value "class" posts a ContentArgs event on the
 * RxBus; anything else posts a detail fragment through postEventWithoutContext. Both routes use
 * the value from getSemesterDate as the id and do nothing when it is null.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;
import com.veltadex.fanta.feature.column.view.fragment.ColumnSampleListFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;

public final class GoingSemesterViewHolder extends SubscribeBarViewHolder {

    private final TextView sampleActivityEntrance;
    private final ImageView splitLine;
    private final TextView goingSemesterButton;

    public GoingSemesterViewHolder(View itemView) {
        super(itemView);
        sampleActivityEntrance = findView(R.id.text_view_sample_activity_list_entrance);
        splitLine = findView(R.id.image_view_split_line);
        goingSemesterButton = findView(R.id.text_view_going_semester);
    }

    @Override
    public void bind(@NonNull final ColumnBottomItem item, final ReferrerTracker tracker) {
        // The entrance and split line share one visibility, and trackView is called even when they
        // are hidden.
        sampleActivityEntrance.setVisibility(item.isEntrance() ? View.VISIBLE : View.GONE);
        splitLine.setVisibility(item.isEntrance() ? View.VISIBLE : View.GONE);
        ExposureEvents.trackView(sampleActivityEntrance, tracker);
        sampleActivityEntrance.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                final String seriesId = item.getSubtitle();
                if (seriesId != null) {
                    ColumnSampleListFragment.newInstance(seriesId, null).postEventWithoutContext();
                }
            }
        });
        // The button's exposure is tracked on every bind, and its listener is replaced, so a
        // recycled row acts on the newly bound item.
        ExposureEvents.trackView(goingSemesterButton, tracker);
        goingSemesterButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // getSemesterDate supplies the id here, not the subtitle used by the entrance
                // listener.
                final String semesterId = item.getSemesterDate();
                if (semesterId != null) {
                    // 小班课：通过事件分发处理
                    if ("class".equals(item.getSemesterName())) {
                        // Only the id is passed; the other two ContentArgs fields are left null.
                        RxBus.post(new ContentArgs(semesterId, null, null));
                    } else {
                        // A fixed scene string is handed to the detail fragment, with true and two
                        // nulls as the other arguments.
                        final String scene = "购买页";
                        UnsubscribedColumnDetailFragment.newInstance(
                                semesterId, true, null, null, scene).postEventWithoutContext();
                    }
                }
            }
        });
    }

}
