/*
 * Shows a "view all N discussions" count row under an exercise thread comment and registers the
 * row for exposure tracking. bind writes the count label, passes the row and the given tracker to
 * ExposureEvents, and sets a click that opens the exercise post detail with replies, keyed by the
 * comment's target id and its own id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExercisePostDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import java.util.Locale;

public class ReplyCountViewHolder2 extends BaseRecyclerHolder {

    private final TextView replyCountView;

    public ReplyCountViewHolder2(View itemView) {
        super(itemView);
        this.replyCountView = findView(R.id.text_view_reply_item_count);
    }

    public void bind(
            final ThreadComment threadComment,
            final int replyCount,
            @NonNull ReferrerTracker trackingInfo) {
        this.replyCountView.setText(String.format(Locale.getDefault(), "查看全部%d条讨论", replyCount));
        // The tracker comes from this call rather than being held by the holder, so each bind can
        // supply a different one.
        ExposureEvents.trackView(itemView, trackingInfo);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Replaced on each bind. The listener captures the comment passed to that call, so
                // a recycled row opens the right thread.
                ColumnExercisePostDetailFragment.newInstanceWithReply(
                        threadComment.getTargetId(),
                        threadComment.getId()
                ).postEventWithoutContext();
            }
        });
    }

}
