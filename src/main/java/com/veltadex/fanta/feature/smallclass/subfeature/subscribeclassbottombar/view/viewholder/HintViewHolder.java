/*
 * Displays the item's status text as a plain hint with no click handling, after hiding the
 * entrance text and split line.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.SubscribeColumnItem;

public final class HintViewHolder extends BaseViewHolder{

    private final TextView entranceText;
    private final ImageView splitLine;
    private final TextView hintText;

    public HintViewHolder(View itemView) {
        super(itemView);
        this.entranceText = findView(R.id.text_view_sample_activity_list_entrance);
        this.splitLine = findView(R.id.image_view_split_line);
        this.hintText = findView(R.id.text_view_hint);
    }

    @Override
    public void bindData(@NonNull final SubscribeColumnItem item, int position, ReferrerTracker referrer) {
        // The GoingSemester, ReserveSeries and UnsubscribeColumn holders hide the same two view
        // ids.
        entranceText.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        // Only the text changes; the label's visibility is left as it is.
        hintText.setText(item.getStatusText());
    }
}
