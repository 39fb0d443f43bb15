/*
 * Converts the feed items of a paged DataList into RecyclerView rows. Each feed's action string
 * picks its row type, and every non-null feed is followed by a divider row. The four content types
 * share one layout and ColumnFeedViewHolder, built with the source column id, and differ only in
 * which bind method runs. The data list is read only in buildItems, so refresh must be called
 * after it changes.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.network.model.FeedItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnFeedViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ColumnForwardAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * getItemViewType returns these ordinals and fromIndex maps them back, so the two stay in step
     * as long as both use this enum.
     */
    private enum ForwardViewType {
        FORWARD_ANSWER,
        FORWARD_POST,
        FORWARD_QUESTION,
        ARTICLE,
        DIVIDER_1;

        public static ForwardViewType fromIndex(int index) {
            ForwardViewType[] values = ForwardViewType.values();
            if (index >= 0 && index < values.length) {

                return values[index];
            }
            return null;
        }
    }

    /**
     * A feed row, or a divider row with a null feedItem when built from a type alone.
     */
    private final class ForwardListItem {

        @NonNull
        private final ForwardViewType viewType;

        private FeedItem feedItem;

        public ForwardListItem(@NonNull ForwardViewType viewType,
                               @NonNull FeedItem feedItem) {
            this.viewType = viewType;
            this.feedItem = feedItem;
        }

        public ForwardListItem(@NonNull ForwardViewType viewType) {
            this.viewType = viewType;
        }
    }

    @NonNull
    private final DataList<FeedItem> dataSource;

    @NonNull
    private List<ForwardListItem> items;

    /**
     * Passed to each ColumnFeedViewHolder when it is created.
     */
    private final String sourceColumnId;

    public ColumnForwardAdapter(@NonNull DataList<FeedItem> dataSource, String sourceColumnId) {
        this.dataSource = dataSource;
        this.sourceColumnId = sourceColumnId;
        this.items = Collections.emptyList();
        buildItems();
    }

    /**
     * Builds a new list and assigns it at the end; a null or empty data list gives no rows.
     */
    private void buildItems() {
        List<ForwardListItem> items = new ArrayList<>();
        List<FeedItem> feeds = dataSource.getItems();
        if (!ListUtils.isEmpty(feeds)) {
            for (FeedItem feed : feeds) {
                if (feed != null) {
                    // Each comparison puts the constant first, so a null action matches nothing
                    // instead of throwing.
                    String action = feed.getAction();

                    if ("post_forward".equals(action)) {
                        items.add(new ForwardListItem(
                                ForwardViewType.FORWARD_POST, feed));
                    } else if ("question_forward".equals(action)) {
                        items.add(new ForwardListItem(
                                ForwardViewType.FORWARD_QUESTION, feed));
                    } else if ("answer_forward".equals(action)) {
                        items.add(new ForwardListItem(
                                ForwardViewType.FORWARD_ANSWER, feed));
                    }else if ("publish_article".equals(action)){
                        items.add(new ForwardListItem(
                                ForwardViewType.ARTICLE, feed));
                    }
                    // Appended after each non-null feed whichever branch ran, so a post_forward
                    // feed gives two rows, FORWARD_POST then DIVIDER_1.
                    items.add(new ForwardListItem(ForwardViewType.DIVIDER_1));
                }
            }
        }
        this.items = items;
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.ordinal();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int typeInt) {

        // All four content types map to the same holder class; an unmapped int gets an empty
        // holder.
        ForwardViewType type = ForwardViewType.fromIndex(typeInt);
        if (type != null) {
            switch (type) {
                case FORWARD_ANSWER:
                case FORWARD_POST:
                case FORWARD_QUESTION:
                case ARTICLE:{
                    View itemView = ViewInflater.inflate(R.layout.item_column_course_forward, parent);
                    return new ColumnFeedViewHolder(itemView, sourceColumnId);
                }
                case DIVIDER_1: {
                    View itemView = ViewInflater.inflate(R.layout.item_column_detail_divider_1, parent);
                    return new DividerViewHolder(itemView);
                }
            }
        }

        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {

        // Reading the type from the holder keeps each cast matched to what onCreateViewHolder
        // built; the bind method chosen is the only difference between content types.
        ForwardViewType type = ForwardViewType.fromIndex(holder.getItemViewType());
        if (type != null) {
            switch (type) {
                case FORWARD_ANSWER:
                    ((ColumnFeedViewHolder) holder).bindQuestion(items.get(position).feedItem);
                    break;
                case FORWARD_POST:
                    ((ColumnFeedViewHolder) holder).bindPost(items.get(position).feedItem);
                    break;
                case FORWARD_QUESTION:
                    ((ColumnFeedViewHolder) holder).bindRecommendation(items.get(position).feedItem);
                    break;
                case ARTICLE:
                    ((ColumnFeedViewHolder) holder).bindArticle(items.get(position).feedItem);
                    break;
                // Divider rows hold no feed, so binding only applies the color.
                case DIVIDER_1:
                    ((DividerViewHolder) holder).setDividerColor();
                    break;
            }
        }
    }

}
