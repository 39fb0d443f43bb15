/*
 * Shows one row that pairs a column's detail with an article comment, both read from the shared
 * ColumnArticleState. The row exists only when both values are present; otherwise the list is
 * empty. The adapter keeps no listener on the state, so refresh must be called after the state
 * changes. The source type and callback go to each row holder when it is created.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.network.model.ArticleComment;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.state.ColumnArticleState;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostViewHolder3;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArticleReplyAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Passed unchanged to every ColumnPostViewHolder3 the adapter creates.
     */
    private final int sourceType;

    @NonNull
    private final ReferrerTracker callback;

    @NonNull
    private final ColumnArticleState replyData;

    /**
     * Replaced as a whole by buildItems rather than changed in place; it starts as an immutable
     * empty list.
     */
    @NonNull
    private List<ArticleReplyItem> items;

    public ArticleReplyAdapter(int sourceType,
                               @NonNull ColumnArticleState replyData,
                               @NonNull ReferrerTracker callback) {
        this.sourceType = sourceType;
        this.replyData = replyData;
        this.callback = callback;
        this.items = Collections.emptyList();
        buildItems();
    }

    /**
     * Builds a fresh list and assigns it only at the end, yielding zero rows or one.
     */
    private void buildItems() {
        List<ArticleReplyItem> items = new ArrayList<>();

        Course article = replyData.getColumnDetail();
        ArticleComment comment = replyData.getArticleComment();
        // Either value missing drops the row, so a loaded column detail with no comment yet gives
        // an item count of 0.
        if (article != null && comment != null) {
            ArticleReplyItem articleReplyItem = new ArticleReplyItem()
                    .setArticle(article)
                    .setComment(comment);
            items.add(articleReplyItem);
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
        // Every row has the same type, so this is the ordinal of ARTICLE_REPLY, 0.
        return items.get(position).viewType.ordinal();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fallback for any type int that fromIndex does not map.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ArticleReplyViewType ViewType = ArticleReplyViewType.fromIndex(viewType);
        if (ViewType != null) {
            switch (ViewType) {
                case ARTICLE_REPLY: {
                    View itemView = ViewInflater.inflate(R.layout.item_relative_layout_column_reply, parent, false);
                    holder = new ColumnPostViewHolder3(itemView,sourceType, callback, true);
                    break;
                }
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // Taking the type from the holder ensures the cast only runs on a holder built for
        // ARTICLE_REPLY.
        ArticleReplyViewType ViewType = ArticleReplyViewType.fromIndex(holder.getItemViewType());
        if (ViewType != null) {
            switch (ViewType) {
                case ARTICLE_REPLY: {

                    ((ColumnPostViewHolder3) holder).bind(items.get(position).article, items.get(position).comment, false);
                    break;
                }
            }
        }
    }


    private enum ArticleReplyViewType {
        ARTICLE_REPLY;

        /**
         * Ordinal lookup: with one constant, any index other than 0 returns null.
         */
        public static ArticleReplyViewType fromIndex(int index) {
            ArticleReplyViewType[] values = ArticleReplyViewType.values();
            if (index >= 0 && index < values.length) {

                return values[index];
            }
            return null;
        }
    }

    /**
     * Row model for the column detail and comment; the setters return this for chaining, and the
     * view type is fixed.
     */
    public static final class ArticleReplyItem {

        private final ArticleReplyViewType viewType = ArticleReplyViewType.ARTICLE_REPLY;

        private Course article;

        private ArticleComment comment;

        public ArticleReplyItem setArticle(@NonNull Course article) {
            this.article = article;
            return this;
        }

        public ArticleReplyItem setComment(@NonNull ArticleComment ArticleComment) {
            this.comment = ArticleComment;
            return this;
        }

    }

}
