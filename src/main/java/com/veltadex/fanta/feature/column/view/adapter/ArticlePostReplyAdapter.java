/*
 * Turns a list of replies into RecyclerView rows. Each non-null reply gets one text row, and in
 * collapsed mode a single "view all" row follows when the article's reply count is above the
 * preview limit. The setters only store the article, listener and a copy of the replies. Nothing
 * changes on screen until refresh rebuilds the row list and notifies the view, so refresh must
 * follow any setter whose effect should be shown.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.network.model.ArticleComment;
import com.veltadex.api.network.model.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.ReplyContentViewHolder3;
import com.veltadex.fanta.feature.column.view.viewholder.ReplyCountViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

public final class ArticlePostReplyAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Threshold for collapsed mode: the view-all row appears only when the count is strictly
     * greater, so a count of 3 adds it and a count of 2 does not.
     */
    private final int previewLimit = 2;

    /**
     * When true the view-all row is never added, whatever the reply count.
     */
    private final boolean expanded;

    /**
     * Handed to each text-row holder when it is created; the adapter itself never reads it
     * otherwise.
     */
    private final int textLimit;

    /**
     * Given to each view-all holder at creation, so a holder created before setListener keeps the
     * value that was current then.
     */
    private ReferrerTracker viewAllListener;

    /**
     * Rows actually displayed, rebuilt from replies and article only by buildItems, so it lags
     * behind the setters until refresh.
     */
    private final List<ReplyListItem> items;

    private ArticleComment article;

    /**
     * Adapter-owned copy of the caller's replies; it may hold null entries, which buildItems
     * skips.
     */
    private final List<Reply> replies;

    private enum ReplyViewType {

        REPLY_WITH_TEXT,

        VIEW_ALL_REPLY;

        /**
         * Maps a view-type int back to its constant by ordinal; out-of-range values give null,
         * which the callers turn into an empty holder or a bind that does nothing.
         */
        public static ReplyViewType fromIndex(int index) {
            ReplyViewType[] values = ReplyViewType.values();
            if (index >= 0 && index < values.length) {

                return values[index];
            }
            return null;
        }

    }

    /**
     * One row: a reply for REPLY_WITH_TEXT or a reply count for VIEW_ALL_REPLY, with the other
     * field left at its default.
     */
    private static final class ReplyListItem {

        @NonNull
        private final ReplyViewType viewType;

        private Reply reply;

        private int replyCount;

        ReplyListItem(@NonNull ReplyViewType viewType, @NonNull Reply reply) {
            this.viewType = viewType;
            this.reply = reply;
        }

        ReplyListItem(int replyCount) {
            this.viewType = ReplyViewType.VIEW_ALL_REPLY;
            this.replyCount = replyCount;
        }

    }

    public void setListener(ReferrerTracker viewAllListener) {
        this.viewAllListener = viewAllListener;
    }

    public void setArticle(ArticleComment article) {
        this.article = article;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen; null
     * just clears it.
     */
    public void setReplies(List<Reply> replies) {
        this.replies.clear();
        if (replies != null) {
            this.replies.addAll(replies);
        }
    }

    public ArticlePostReplyAdapter(boolean expanded, int textLimit) {
        this.expanded = expanded;
        this.textLimit = textLimit;
        this.items = new ArrayList<>();
        this.replies = new ArrayList<>();
        // Runs with no replies and no article, so the adapter starts with zero rows.
        buildItems();
    }

    private void buildItems() {
        this.items.clear();
        for (Reply reply : replies) {
            if (reply != null) {
                ReplyListItem replyListItem =
                        new ReplyListItem(ReplyViewType.REPLY_WITH_TEXT, reply);
                items.add(replyListItem);
            }
        }

        // The count comes from the article, not the replies list, so two loaded replies with an
        // article count of 7 give two text rows plus a view-all row carrying 7.
        if (!expanded && getReplyCount() > previewLimit) {
            ReplyListItem viewAllListReplyItem =
                    new ReplyListItem(getReplyCount());
            items.add(viewAllListReplyItem);
        }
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
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Starting from an empty holder means an unmapped type still returns a non-null holder.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ReplyViewType ViewType = ReplyViewType.fromIndex(viewType);
        if (ViewType != null) {
            switch (ViewType) {
                case REPLY_WITH_TEXT: {
                    View itemView = ViewInflater.inflate(R.layout.item_article_post_reply_with_text, parent, false);
                    holder = new ReplyContentViewHolder3(itemView, textLimit);
                    break;
                }
                case VIEW_ALL_REPLY: {
                    View itemView = ViewInflater.inflate(R.layout.item_view_all_article_post_reply, parent, false);
                    holder = new ReplyCountViewHolder(itemView, viewAllListener);
                    break;
                }
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder rather than the row, so each cast matches the holder
        // class built for that type.
        ReplyViewType ViewType = ReplyViewType.fromIndex(holder.getItemViewType());
        if (ViewType != null) {
            switch (ViewType) {
                case REPLY_WITH_TEXT: {
                    ((ReplyContentViewHolder3) holder).bind(items.get(position).reply);
                    break;
                }
                case VIEW_ALL_REPLY: {
                    ((ReplyCountViewHolder) holder).bind(article, items.get(position).replyCount);
                    break;
                }
            }
        }
    }

    /**
     * Any exception while reading the count, a null article included, yields 0, which keeps the
     * view-all row hidden.
     */
    private int getReplyCount() {
        int replyCount = 0;
        try {
            replyCount = article.getRepliesCount();
        } catch (Exception e) {
            // no article or no count yet: treated as zero replies
        }
        return replyCount;
    }

}
