/*
 * Holds the recommended respondents shown in the dialog's list and reports which of them are
 * marked as followed. Like the tag adapter, it keeps its list in a static soft reference, so
 * adapters created while that reference is alive share one list. setRespondents replaces that
 * list's contents in place.
 */
package com.veltadex.fanta.feature.recommendedrespondent.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.recommendedrespondent.view.viewholder.RecommendedRespondentViewHolder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class RespondentAdapter extends RecyclerView.Adapter<RecommendedRespondentViewHolder> {

    // Shared by all instances; may be reclaimed under memory pressure
    private static SoftReference<ArrayList<ExpertSummary>> cachedRespondents = new SoftReference<>(null);

    private ArrayList<ExpertSummary> respondents;

    public RespondentAdapter() {
        // Takes the cached list if it is still reachable, otherwise creates one and caches it.
        respondents = cachedRespondents.get();
        if (respondents == null) {
            respondents = new ArrayList<>();
            cachedRespondents = new SoftReference<>(respondents);
        }
    }

    public void setRespondents(List<ExpertSummary> respondents) {
        // Clearing before the null check means passing null empties the list.
        this.respondents.clear();
        if (respondents != null) {
            this.respondents.addAll(respondents);
        }
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedRespondentIds() {
        List<Integer> selectedIds = new ArrayList<>();
        for (ExpertSummary respondent : respondents) {
            // The followed flag serves as the selection: ids of respondents with it set are
            // returned in list order.
            if (respondent.getIsFollowed()) {
                selectedIds.add(respondent.getId());
            }
        }
        return selectedIds;
    }

    @NonNull
    @Override
    public RecommendedRespondentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendedRespondentViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recommended_respondent, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendedRespondentViewHolder holder, int position) {
        holder.bind(respondents.get(position));
    }

    @Override
    public int getItemCount() {
        return respondents == null ? 0 : respondents.size();
    }
}
