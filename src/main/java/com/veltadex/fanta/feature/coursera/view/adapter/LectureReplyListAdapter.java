/*
 * Builds the rows of replies under one note, a Comment, and shows each as a reply row or a view
 * all row. setReplies copies the list and rebuilds the rows. setReply and setSortOrder only store
 * values, so the note must be set before setReplies for the view all count to be right. When not
 * collapsed, at most two replies are shown, followed by a view all row if the note's comment count
 * is over two. When collapsed, every reply is listed.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.coursera.view.viewholder.ReplyContentViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.ReplyCountViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取对某一条笔记的所有评论列表
 */
public final class LectureReplyListAdapter extends RecyclerView.Adapter {

    /**
     * One row: reply rows use reply, and the view all row uses count.
     */
    private static final class ReplyItem {

        private final ReplyItemType type;
        private int count;
        private Reply reply;

        ReplyItem(ReplyItemType type) {
            this.type = type;
        }

        ReplyItem setReply(Reply reply) {
            this.reply = reply;
            return this;
        }

        ReplyItem setCount(int count) {
            this.count = count;
            return this;
        }
    }

    private enum ReplyItemType {

        REPLY_WITH_TEXT,
        VIEW_ALL_REPLY;

        /**
         * Gives null for a view type outside 0..1, so callers use the empty holder or skip
         * binding.
         */
        public static ReplyItemType fromOrdinal(int id) {
            ReplyItemType[] types = values();
            if (types == null) {
                return null;
            }

            if (id >= 0 && id < types.length) {
                return types[id];
            }

            return null;
        }
    }

    private final List<ReplyItem> items;
    /**
     * The adapter's own copy of the replies, filled only by setReplies. Null input leaves it
     * empty.
     */
    private final List<Reply> replies;
    /**
     * The note the replies belong to. It is passed to every holder and supplies the view all
     * count.
     */
    private Comment reply;
    private final boolean collapsed;
    private final boolean editable;
    @NonNull
    private final ReferrerTracker listener;
    private String sortOrder;
    private final int maxPreview = 2;

    public LectureReplyListAdapter(boolean collapsed, boolean editable, @NonNull ReferrerTracker listener) {

        this.listener = listener;
        this.collapsed = collapsed;
        this.editable = editable;
        items = new ArrayList<>();
        replies = new ArrayList<>();
    }

    /**
     * Only stores the note. The rows are not rebuilt, so the count uses it after the next
     * setReplies, and holders use it at their next bind.
     */
    public void setReply(Comment reply) {
        this.reply = reply;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Copies the caller's list, so later changes to that list are not shown until setReplies is
     * called again.
     */
    public void setReplies(List<Reply> replies) {
        this.replies.clear();
        if (replies != null) {
            this.replies.addAll(replies);
        }

        refresh();
    }

    private void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Example, not collapsed, with five replies and a note count of 7: the rows are reply 1, reply
     * 2, and view all with 7. Collapsed with the same input: five reply rows and nothing else.
     */
    private void buildItems() {

        items.clear();

        if (collapsed || replies.size() <= maxPreview) {
            for (Reply reply : replies) {
                items.add(new ReplyItem(ReplyItemType.REPLY_WITH_TEXT).setReply(reply));
            }
        } else {
            for (int i = 0; i < maxPreview; i++) {
                items.add(new ReplyItem(ReplyItemType.REPLY_WITH_TEXT).setReply(replies.get(i)));
            }
        }

        // This uses the note's comment count, not the list size. So two loaded replies with a
        // count of 7 still get a view all row, and a null note gives 0 and no such row.
        if (!collapsed && getReplyCount() > maxPreview) {
            items.add(new ReplyItem(ReplyItemType.VIEW_ALL_REPLY).setCount(getReplyCount()));
        }
    }

    /**
     * Any exception, such as on a null note, gives 0.
     */
    private int getReplyCount() {
        try {
            return reply.getCommentsCount();
        } catch (Exception e) {
            return 0;
        }
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {

        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ReplyItemType type = ReplyItemType.fromOrdinal(viewType);

        if (type == null) {
            return holder;
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case REPLY_WITH_TEXT:
                holder = new ReplyContentViewHolder(inflater.inflate(R.layout.item_article_post_reply_with_text, parent, false), listener);
                break;
            case VIEW_ALL_REPLY:
                holder = new ReplyCountViewHolder(inflater.inflate(R.layout.item_view_all_speech_post_reply, parent, false), listener);
                break;
        }

        return holder;
    }

    /**
     * Reply rows get the note, their reply, the editable flag and the current sortOrder. The view
     * all row gets the note and its stored count.
     */
    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        ReplyItemType type = ReplyItemType.fromOrdinal(holder.getItemViewType());
        if (type == null) {
            return;
        }

        switch (type) {
            case REPLY_WITH_TEXT:
                ((ReplyContentViewHolder) holder).bindReply(reply, items.get(position).reply, editable, sortOrder);
                break;
            case VIEW_ALL_REPLY:
                ((ReplyCountViewHolder) holder).bindReplyCount(reply, items.get(position).count);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

}
