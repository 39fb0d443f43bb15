/*
 * Lists the second-level replies under one comment as rows. In the non-full mode it adds a
 * trailing "view all" row when the comment's reply count exceeds maxVisible. Callers feed data
 * through the setters, which only store values; nothing changes on screen until refresh rebuilds
 * the rows and redraws. Binding takes the headline and comment ids from the CommentWithHeadline in
 * full mode and from the CommentDetail otherwise, so the matching one must be set for the chosen
 * mode.
 */
package com.veltadex.fanta.feature.headline.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.content.model.CommentDetail;
import com.veltadex.api.content.model.CommentWithHeadline;
import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.api.content.model.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.headline.view.viewholder.ReplyContentViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.ReplyCountViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的回复的列表，也等于二级评论
 * 另外还有查看全部的显示
 */
public final class ReplyListAdapter extends RecyclerView.Adapter {
    /**
     * Decides both whether the view-all row can appear and which object supplies ids when reply
     * rows are bound.
     */
    private final boolean fullList;
    private final int replyPosition;
    @NonNull
    private final ReferrerTracker actionHandler;
    private final List<ReplyItem> items;
    /**
     * A private copy that setReplies fills; later changes to the caller's list do not reach it.
     */
    private final List<Reply> replies;
    /**
     * Used only as the threshold for the view-all row; rebuild still adds a row for every stored
     * reply.
     */
    private final int maxVisible = 2;
    private HeadlineDetail article;
    private CommentDetail reply;
    private CommentWithHeadline user;

    public ReplyListAdapter(boolean fullList, int replyPosition, @NonNull ReferrerTracker actionHandler) {
        this.fullList = fullList;
        this.replyPosition = replyPosition;
        this.actionHandler = actionHandler;
        this.items = new ArrayList<>();
        this.replies = new ArrayList<>();
        // At construction the reply list is empty and reply is unset, so no rows are made.
        rebuild();
    }

    /**
     * Stored only; neither this field nor the rows are read again here.
     */
    public void setArticle(HeadlineDetail article) {
        this.article = article;
    }

    /**
     * Supplies the reply count and, outside full mode, the ids for binding; call refresh
     * afterwards so the view-all row is recomputed.
     */
    public void setReply(CommentDetail reply) {
        this.reply = reply;
    }

    public void setUser(CommentWithHeadline user) {
        this.user = user;
    }

    /**
     * A null argument leaves the stored list empty.
     */
    public void setReplies(List<Reply> replies) {
        this.replies.clear();
        if (replies != null) {
            this.replies.addAll(replies);
        }
    }

    /**
     * Example outside full mode: 2 replies set and a reply count of 5 give 2 reply rows plus a
     * view-all row carrying 5; a count of exactly 2 adds no view-all row.
     */
    private void rebuild() {
        items.clear();
        for (Reply item : replies) {
            items.add(new ReplyItem(ReplyViewType.REPLY_WITH_TEXT, item));
        }
        if (!fullList && fetchReplyCount() > maxVisible) {
            items.add(new ReplyItem(fetchReplyCount()));
        }
    }

    public void refresh() {
        rebuild();
        notifyDataSetChanged();
    }

    // 获取回复数量
    private int fetchReplyCount() {
        // Yields 0 when reply is unset or its getter throws, so no view-all row is added then.
        try {
            return reply.getRepliesCount();
        } catch (Exception e) {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ReplyViewType postViewType = ReplyViewType.of(viewType);
        // Unknown view types return this EmptyViewHolder unchanged.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        if (postViewType == null) {
            return holder;
        }
        View view;
        switch (postViewType) {
            case REPLY_WITH_TEXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_post_reply_with_text, parent, false);
                holder = new ReplyContentViewHolder(view, actionHandler);
                break;
            case VIEW_ALL_REPLY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_all_article_post_reply, parent, false);
                holder = new ReplyCountViewHolder(view, actionHandler);
                break;
            default:
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReplyViewType postViewType = ReplyViewType.of(holder.getItemViewType());
        if (postViewType == null) {
            return;
        }
        switch (postViewType) {
            // In full mode user must be set, otherwise reply must be, because the chosen one is
            // dereferenced for both ids.
            case REPLY_WITH_TEXT:
                ((ReplyContentViewHolder) holder).bind(fullList ? user.getHeadlineId() : reply.getHeadlineId(),
                        fullList ? user.getCommentId() : reply.getCommentId(), items.get(position).reply, replyPosition);
                break;
            // Binds with the reply and the count captured when rows were last built, not a fresh
            // count.
            case VIEW_ALL_REPLY:
                // 当前回复数大于最大的展示回复数量
                ((ReplyCountViewHolder) holder).bind(reply, items.get(position).viewAllCount, replyPosition);
                break;
            default:
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Codes are ReplyViewType ordinals, decoded again by ReplyViewType.of when holders are
        // created and bound.
        return items.get(position).type.ordinal();
    }

    private enum ReplyViewType {
        REPLY_WITH_TEXT,
        VIEW_ALL_REPLY;

        /**
         * Returns null for any ordinal outside the two declared constants.
         */
        public static ReplyViewType of(int ordinal) {
            ReplyViewType[] values = ReplyViewType.values();
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            }
            return values[ordinal];
        }
    }

    /**
     * Reply rows set only reply; the view-all row sets only viewAllCount.
     */
    private static final class ReplyItem {
        private final ReplyViewType type;
        private Reply reply;
        private int viewAllCount;

        ReplyItem(ReplyViewType type, Reply reply) {
            this.type = type;
            this.reply = reply;
        }

        ReplyItem(int viewAllCount) {
            this.type = ReplyViewType.VIEW_ALL_REPLY;
            this.viewAllCount = viewAllCount;
        }
    }
}
