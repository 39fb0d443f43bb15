/*
 * Shows a row with two action buttons for a column page: one for the last position and one for
 * bulk download. The constructor wires both click handlers once, capturing the position argument
 * and the shared ColumnVoiceState. updateButtons is then called to show or hide each button. The
 * position button posts a PositionHolder on RxBus for its subscribers to handle, and the download
 * button reads the column detail only when tapped.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.state.ColumnVoiceState;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.view.fragment.BatchDownloadFragment;
import com.veltadex.fanta.feature.smallclass.model2.PositionHolder;

public final class ColumnActionViewHolder extends BaseRecyclerHolder {

    private final TextView lastPositionButton;

    private final TextView bulkDownloadButton;

    private final ColumnVoiceState columnModel;

    /**
     * The position is fixed when the holder is built, and the position listener posts that same
     * value on every click.
     */
    public ColumnActionViewHolder(View itemView, final int position,
                                  ReferrerTracker actionHandler, ColumnVoiceState columnModel) {
        super(itemView);

        this.columnModel = columnModel;

        lastPositionButton = (TextView) findView(R.id.tv_btn_to_last_position);

        ExposureEvents.trackView(lastPositionButton, actionHandler);
        lastPositionButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewPosition, View view) {
                RxBus.post(new PositionHolder(position));
            }
        });

        bulkDownloadButton = (TextView) findView(R.id.tv_btn_bulk_download);
        ExposureEvents.trackView(bulkDownloadButton, actionHandler);
        bulkDownloadButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewPosition, View view) {

                // The detail is read at click time, so details loaded after construction are used.
                // If no detail is loaded yet, the tap does nothing.
                Course column = ColumnActionViewHolder.this.columnModel.getColumnDetail();
                if (column != null) {
                    // The arguments are passed in the factory's order: column id, the type string
                    // "column", true, the narrow image and the name. The fragment is then posted
                    // as an event instead of being shown through a Context.
                    BatchDownloadFragment.newInstance(
                            column.getId(),
                            "column",
                            true,
                            column.getNarrowImage(),
                            column.getName()).postEventWithoutContext();
                }

            }
        });
    }

    /**
     * Only visibility changes here. The position text is checked for emptiness but not placed on
     * the button, so null or "" hides the position button.
     */
    public void updateButtons(String positionString, boolean hasBulkDownload) {
        if (TextUtils.isEmpty(positionString)) {
            lastPositionButton.setVisibility(View.GONE);
        } else {
            lastPositionButton.setVisibility(View.VISIBLE);
        }

        if (hasBulkDownload) {
            bulkDownloadButton.setVisibility(View.VISIBLE);
        } else {
            bulkDownloadButton.setVisibility(View.GONE);
        }
    }

}
