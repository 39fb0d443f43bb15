/*
 * Fills one talk column row with the column's content, its update date cut to the day, and a count
 * line whose wording depends on whether listenings are recorded. Clicking the row opens that
 * column's detail screen by posting the fragment as an event, so no context is needed.
 */
package com.veltadex.fanta.feature.talk.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.Column;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.talk.view.fragment.TalkDetailFragment;

/**
 * ViewHolder for 专栏问答
 */

public final class TalkItemViewHolder extends BaseRecyclerHolder {

    private final TextView contentView;
    private final TextView dateView;
    private final TextView countView;

    public TalkItemViewHolder(final View itemView) {
        super(itemView);
        contentView = (TextView) findView(R.id.text_view_content);
        dateView = (TextView) findView(R.id.text_view_date_updated);
        countView = (TextView) findView(R.id.text_view_answers_count_and_listenings_count);
    }

    public void bind(int index, @NonNull final Column column) {
        contentView.setText(column.getContent());
        // Parses the server timestamp, which has six fraction digits and a zone offset, and prints
        // only the year, month and day.
        dateView.setText(TimeUtil.reformatDate(
                column.getDateUpdated(),
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ",
                "yyyy-MM-dd"));
        // A null or zero listening count drops the listened part, so only the answer count is
        // shown.
        if (column.getListeningsCount() != null && column.getListeningsCount() > 0) {
            countView.setText(
                    String.format(
                            "%s人已答 · 听过%s",
                            column.getAnswersCount(),
                            column.getListeningsCount()));
        } else {
            countView.setText(
                    String.format(
                            "%s人已答",
                            column.getAnswersCount()));
        }
        // Each bind replaces the listener, so a recycled holder opens the column it currently
        // shows and not an earlier one.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                // If the column has no id there is nothing to open, and the click does nothing.
                if (column.getId() != null)
                    TalkDetailFragment.newInstance(column.getId(), true, null, null).postEventWithoutContext();
            }
        });
    }

}
