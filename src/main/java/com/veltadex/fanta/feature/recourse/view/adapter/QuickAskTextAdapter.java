/*
 * Keeps entries in one list that backs both the row count and the binding, so a subclass only has
 * to supply textOf for each entry. setData and addData change that list and then report a full
 * data-set change to the RecyclerView. Rows inflate a single text layout into TextHolder, which
 * RecourseListAdapter in this package reuses.
 */
package com.veltadex.fanta.feature.recourse.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of quick-ask entries, one text row each (the entry's content). setData replaces the
 * entries, addData appends a page; getDataCount is the offset of the next page.
 */
abstract class QuickAskTextAdapter<T> extends RecyclerView.Adapter<QuickAskTextAdapter.TextHolder> {

    private final List<T> items = new ArrayList<>();

    /**
     * A null list clears the adapter instead of throwing, and the notify still runs so emptied
     * rows disappear.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty pages are ignored without a notify, so the row count and the next-page offset
     * from getDataCount stay unchanged.
     */
    public void addData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public int getDataCount() {
        return items.size();
    }

    protected abstract String textOf(T item);

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_ask_text, parent, false);
        return new TextHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextHolder holder, int position) {
        holder.contentText.setText(textOf(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Package-visible so other adapters in this package can bind the same row layout.
     */
    static final class TextHolder extends BaseRecyclerHolder {

        final TextView contentText;

        TextHolder(View itemView) {
            super(itemView);
            contentText = findView(R.id.text_view_quick_ask_content);
        }
    }
}
