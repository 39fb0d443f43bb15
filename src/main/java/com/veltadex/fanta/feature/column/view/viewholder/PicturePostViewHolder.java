/*
 * Binds a picture post row of an exercise; the picture view is hidden on every bind, and the whole
 * row acts as the link to the post detail opened for a reply.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExercisePostDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class PicturePostViewHolder extends BaseRecyclerHolder {

    private final ImageView pictureView;

    private final ReferrerTracker trackingContext;

    public PicturePostViewHolder(View itemView, ReferrerTracker trackingContext) {
        super(itemView);
        this.trackingContext = trackingContext;

        pictureView = (ImageView) findView(R.id.image_view_picture);
    }

    /**
     * Exposure tracking and the listener are set on every bind, but a click opens the detail only
     * when isClickable is true, so other rows take the tap and do nothing.
     */
    public void bindPicture(final boolean isClickable, final String exerciseId, final String replyId) {
        pictureView.setVisibility(View.GONE);
        ExposureEvents.trackView(itemView, trackingContext);
        itemView.setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int id, View view) {
                if (isClickable) {
                    ColumnExercisePostDetailFragment.newInstanceWithReply(exerciseId, replyId).postEventWithoutContext();
                }
            }

        });
    }

}
