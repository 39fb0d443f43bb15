/*
 * Binds a tappable going-semester label. It hides the entrance text and split line, records an
 * exposure for the label, and on tap posts a ContentArgs built from the item's tip text.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.SubscribeColumnItem;

public final class GoingSemesterViewHolder extends BaseViewHolder{

    private final TextView entranceText;
    private final ImageView splitLine;
    private final TextView goingSemesterText;


    public GoingSemesterViewHolder(View itemView) {
        super(itemView);
        this.entranceText = findView(R.id.text_view_sample_activity_list_entrance);
        this.splitLine = findView(R.id.image_view_split_line);
        this.goingSemesterText = findView(R.id.text_view_going_semester);
    }

    @Override
    public void bindData(@NonNull final SubscribeColumnItem item, int position, ReferrerTracker referrer) {
        // These two views are hidden on every bind, so this item type never shows them even when
        // the holder is recycled.
        entranceText.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        ExposureEvents.trackView(goingSemesterText, referrer);
        goingSemesterText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                // The tip text is the only value forwarded, and the other two ContentArgs
                // arguments are null; a null tip text makes the tap do nothing.
                String urlString = item.getTipText();
                if( urlString != null) {
                    RxBus.post(new ContentArgs(urlString, null, null));
                }
            }
        });
    }
}
