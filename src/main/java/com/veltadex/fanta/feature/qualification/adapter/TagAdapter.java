/*
 * Lays out tags in a fixed-column grid and pads the last row with blank cells. Every filled cell
 * gets the same style and the same selected index.
 */
package com.veltadex.fanta.feature.qualification.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.SubCategory2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.qualification.viewholder.TagViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter - 标签
 */
public final class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {

    private final int columns;

    private final int style;

    private final List<SubCategory2> tags;

    private int selectedIndex = -1;

    public TagAdapter(int columns, int style) {
        this.columns = columns;
        this.style = style;
        this.tags = new ArrayList<>();
    }

    /**
     * Copies the tags, or empties them on null, and sets the selection in the same call before
     * refreshing all cells.
     */
    public void setTags(List<SubCategory2> tags, int selectedIndex) {
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // 补齐最后一行的空位
        int size = tags.size();
        // columns must not be zero, because the remainder by zero throws. Example: 7 tags in 3
        // columns give mod 1, so 7 + 2 = 9 cells, while 6 tags stay at 6.
        int mod = size % columns;
        if (mod == 0) {
            return size;
        }
        return size + (columns - mod);
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new TagViewHolder(ViewInflater.inflate(R.layout.item_tag_simple,
                parent, false), style);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        // Padding positions beyond the real tags are cleared through recycle instead of being
        // bound to data.
        if (position < tags.size()) {
            holder.bindTag(tags.get(position), selectedIndex);
        } else {
            holder.recycle();
        }
    }
}
