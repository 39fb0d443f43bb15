/*
 * Shows one row per summary and replaces the whole list on each setSummaries call. Each row shows
 * the category text and, only for a positive count, the count. A click opens the category's
 * notices in a fragment, choosing the fragment by whether the category equals "system".
 */
package com.veltadex.fanta.feature.notice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.api.notice.model.NoticeSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.notice.fragment.NoticesCardFragment;
import com.veltadex.fanta.feature.notice.fragment.NoticesWithAvatarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Message-center rows: one notice category with its count. System notices open as cards, the
 * others with the senders' avatars.
 */
public class NoticesSummaryAdapter extends RecyclerView.Adapter<NoticesSummaryAdapter.SummaryViewHolder> {

    private final List<NoticeSummary> summaries = new ArrayList<>();

    public void setSummaries(List<NoticeSummary> items) {
        summaries.clear();
        if (items != null) {
            summaries.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SummaryViewHolder(ViewInflater.inflate(R.layout.item_notice_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        holder.bind(summaries.get(position));
    }

    @Override
    public int getItemCount() {
        return summaries.size();
    }

    static final class SummaryViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView countView;

        SummaryViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            titleView = (TextView) itemView.findViewById(R.id.text_view_notice_category);
            countView = (TextView) itemView.findViewById(R.id.text_view_notice_count);
        }

        void bind(final NoticeSummary summary) {
            titleView.setText(summary.getCategory());
            Integer count = summary.getCount();
            // A null, zero or negative count hides the count view with GONE; a count of 3 shows
            // "3".
            if (count != null && count > 0) {
                countView.setText(String.valueOf(count));
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so a recycled row opens the summary it now
            // shows, captured here as final.
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    // With the constant first, a null category does not throw and goes to the
                    // avatar list; the match is case-sensitive.
                    if ("system".equals(summary.getCategory())) {
                        NoticesCardFragment.newInstance(summary.getCategory(), summary.getCategory()).show();
                    } else {
                        NoticesWithAvatarFragment.newInstance(summary.getCategory(), summary.getCategory()).show();
                    }
                }
            });
        }
    }
}
