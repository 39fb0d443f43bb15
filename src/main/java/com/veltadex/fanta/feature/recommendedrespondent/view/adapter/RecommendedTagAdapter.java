/*
 * Backs the tag grid with a list of RecommendedTag and turns the selected tags into integer ids.
 * The list is kept in a static soft reference, so adapters created while it is still reachable
 * share one list. setTags clears and refills that list in place, which also changes what any other
 * adapter holding it shows. A new adapter can therefore start out showing tags loaded by an
 * earlier one.
 */
package com.veltadex.fanta.feature.recommendedrespondent.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.custom.RecommendedTag;
import com.veltadex.fanta.feature.recommendedrespondent.view.viewholder.RecommendedTagViewHolder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendedTagAdapter extends RecyclerView.Adapter<RecommendedTagViewHolder> {

    // Shared by all instances; may be reclaimed under memory pressure
    private static SoftReference<ArrayList<RecommendedTag>> cachedTags = new SoftReference<>(null);

    private ArrayList<RecommendedTag> tags;

    public RecommendedTagAdapter() {
        // Reuses the cached list while the garbage collector has not cleared it; otherwise a fresh
        // list is created and becomes the new cache.
        tags = cachedTags.get();
        if (tags == null) {
            tags = new ArrayList<>();
            cachedTags = new SoftReference<>(tags);
        }
    }

    public void setTags(List<RecommendedTag> tags) {
        // Clearing comes before the null check, so passing null leaves the adapter empty rather
        // than unchanged.
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedTagIds() {
        List<Integer> selectedIds = new ArrayList<>();
        for (RecommendedTag tag : tags) {
            if (tag.isSelected() && tag.getId() != null) {
                // A tag id may hold several comma-separated numbers; for example, an id whose
                // string form is "3,7" adds both 3 and 7. Parts that do not parse as integers are
                // logged and skipped, so a tag can contribute no ids at all.
                for (String id : Arrays.asList(String.valueOf(tag.getId()).split(","))) {
                    try {
                        selectedIds.add(Integer.valueOf(id));
                    } catch (NumberFormatException e) {
                        DebugLog.debugTag("Exception", e.getMessage());
                    }
                }
            }
        }
        return selectedIds;
    }

    @NonNull
    @Override
    public RecommendedTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendedTagViewHolder(
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommended_tag, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendedTagViewHolder holder, int position) {
        holder.bind(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }
}
