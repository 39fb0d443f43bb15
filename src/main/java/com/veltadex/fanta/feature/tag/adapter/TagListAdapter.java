/*
 * Shows categories and tags in one RecyclerView list of name rows. Positions below
 * categories.size() map to categories; the rest map to tags, offset by the category count. Each
 * setter replaces only its own list and then redraws everything, so the two can be called in any
 * order.
 */
package com.veltadex.fanta.feature.tag.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.api.model4.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * All tags: the categories first, then the tags, one name a row.
 */
public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.NameViewHolder> {

    private final List<Category> categories = new ArrayList<>();
    private final List<Tag> tags = new ArrayList<>();

    /**
     * Copies the items into the owned list instead of keeping the caller's reference; null leaves
     * the categories empty.
     */
    public void setCategories(List<Category> items) {
        categories.clear();
        if (items != null) {
            categories.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setTags(List<Tag> items) {
        tags.clear();
        if (items != null) {
            tags.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NameViewHolder(ViewInflater.inflate(R.layout.item_tag_list_name, parent, false));
    }

    @Override
    public void onBindViewHolder(NameViewHolder holder, int position) {
        // With 3 categories and 2 tags, positions 0 to 2 bind categories, and positions 3 and 4
        // bind tags 0 and 1 (3 minus 3, 4 minus 3).
        if (position < categories.size()) {
            holder.nameView.setText(categories.get(position).getName());
        } else {
            holder.nameView.setText(tags.get(position - categories.size()).getName());
        }
    }

    @Override
    public int getItemCount() {
        // The sum of both lists, so before any setter runs the adapter reports 0 rows.
        return categories.size() + tags.size();
    }

    static final class NameViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        NameViewHolder(View itemView) {
            super(itemView);
            // Looks the text view up once per holder, so each bind only sets text.
            nameView = (TextView) itemView.findViewById(R.id.text_view_tag_list_name);
        }
    }
}
