/*
 * Turns one comment and its replies from a CommentDetailDataHelper into a flat list of typed rows
 * for a RecyclerView. buildItems fills the items list. getItemViewType exposes each row's ItemType
 * ordinal, and createItemViewHolder maps that ordinal back to an ItemType to pick a holder and
 * layout, so the enum order is what links the two. The comment row is bound from the model at bind
 * time, while reply rows carry their Reply inside the Item. Call refresh after the model changes,
 * because the row list is rebuilt only there and in the constructor.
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
import com.veltadex.fanta.feature.coursera.model.helper.CommentDetailDataHelper;
import com.veltadex.fanta.feature.coursera.view.viewholder.ReplyReplyViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.ReplyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends RecyclerView.Adapter {

    /**
     * Source of the comment and course, read when rows are built and again each time the comment
     * row is bound.
     */
    private final CommentDetailDataHelper model;

    /**
     * Passed unchanged to every holder when it is bound.
     */
    private final ReferrerTracker callback;

    /**
     * Row list rebuilt in place by buildItems; its size is the item count, and each entry's type
     * decides the view type at that position.
     */
    private final List<Item> items;

    /**
     * Handed to each holder's constructor and not read anywhere else in the adapter.
     */
    private final int sourceId;

    public CommentDetailAdapter(
            final int sourceId,
            final CommentDetailDataHelper model,
            final ReferrerTracker callback) {
        this.sourceId = sourceId;
        this.model = model;
        this.callback = callback;
        this.items = new ArrayList<>();
        // Rows are built before the adapter is attached, so getItemCount is correct from the first
        // layout pass.
        buildItems();
    }

    /**
     * Produces the COMMENT row followed by one row per reply, styled by position within the group.
     * With no comment the list stays empty; with a comment but null or empty replies it holds only
     * the COMMENT row.
     */
    private void buildItems() {
        items.clear();
        Comment comment = model.getComment();
        if (comment != null) {
            items.add(new Item(ItemType.COMMENT));

            List<Reply> replies = comment.getReplies();
            if (replies != null && !replies.isEmpty()) {
                // A lone reply gets its own single style instead of a top or bottom style.
                if (1 == replies.size()) {
                    items.add(new Item(ItemType.REPLY_STYLE_SINGLE, replies.get(0)));
                } else {
                    // For count 3 this yields TOP, MIDDLE, BOTTOM; for count 2 it yields TOP then
                    // BOTTOM with no middle row.
                    for (int i = 0, count = replies.size(); i < count; i++) {
                        if (0 == i) {
                            items.add(new Item(ItemType.REPLY_STYLE_TOP, replies.get(i)));
                        } else if ((count - 1) == i) {
                            items.add(new Item(ItemType.REPLY_STYLE_BOTTOM, replies.get(i)));
                        } else {
                            items.add(new Item(ItemType.REPLY_STYLE_MIDDLE, replies.get(i)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Full rebuild followed by notifyDataSetChanged, so every visible row is rebound; no per-row
     * change events are sent.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ordinal from getItemViewType; an out-of-range value gives null and falls
        // through to an EmptyViewHolder.
        ItemType itemType = ItemType.fromIndex(viewType);
        if (itemType != null) {
            switch (itemType) {
                case COMMENT: {
                    // The comment row uses ReplyViewHolder, while every reply style uses
                    // ReplyReplyViewHolder with a layout for that style.
                    return new ReplyViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_comment_detail_comment,
                                            parent,
                                            false
                                    ),
                            sourceId
                    );
                }

                case REPLY_STYLE_SINGLE: {
                    return new ReplyReplyViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_comment_detail_reply_style_single,
                                            parent,
                                            false
                                    ),
                            sourceId
                    );
                }

                case REPLY_STYLE_BOTTOM: {
                    return new ReplyReplyViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_comment_detail_reply_style_bottom,
                                            parent,
                                            false
                                    ),
                            sourceId
                    );
                }

                case REPLY_STYLE_TOP: {
                    return new ReplyReplyViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_comment_detail_reply_style_top,
                                            parent,
                                            false
                                    ),
                            sourceId
                    );
                }

                case REPLY_STYLE_MIDDLE: {
                    return new ReplyReplyViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_comment_detail_reply_style_middle,
                                            parent,
                                            false
                                    ),
                            sourceId
                    );
                }
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder viewHolder, int position) {
        // The type comes from the holder, which was created for this position's view type, so each
        // cast below matches what createItemViewHolder built.
        ItemType itemType = ItemType.fromIndex(viewHolder.getItemViewType());
        if (itemType != null) {
            switch (itemType) {
                case COMMENT: {
                    final ReplyViewHolder subCommentViewHolder = (ReplyViewHolder) viewHolder;
                    // Binds the model's current comment rather than anything stored in the Item,
                    // which holds no reply for this row.
                    subCommentViewHolder.bind(model.getComment(), model.getCourse(), callback);
                    break;
                }

                case REPLY_STYLE_SINGLE:
                case REPLY_STYLE_TOP:
                case REPLY_STYLE_BOTTOM:
                case REPLY_STYLE_MIDDLE: {
                    final ReplyReplyViewHolder replyViewHolder = (ReplyReplyViewHolder) viewHolder;
                    // Reply rows use the Reply captured in the Item when the list was last built.
                    replyViewHolder.bind(items.get(position).reply, callback);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal serves as the view type and fromIndex maps it back, so both sides stay in
        // step even if the constants are reordered.
        return items.get(position).type.ordinal();
    }

    private enum ItemType {
        COMMENT,
        REPLY_STYLE_TOP,
        REPLY_STYLE_MIDDLE,
        REPLY_STYLE_BOTTOM,
        REPLY_STYLE_SINGLE;

        /**
         * Inverse of ordinal(); returns null instead of throwing for indexes outside the range of
         * constants.
         */
        public static ItemType fromIndex(int index) {
            ItemType[] types = ItemType.values();
            if (index >= 0 && index < types.length) {
                return types[index];
            }
            return null;
        }
    }

    private static final class Item {

        private final ItemType type;

        /**
         * Null for the COMMENT row, which is built with the one-argument constructor.
         */
        private Reply reply;

        Item(ItemType type, Reply reply) {
            this.type = type;
            this.reply = reply;
        }

        Item(ItemType type) {
            this.type = type;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // createItemViewHolder returns only BaseRecyclerHolder instances, EmptyViewHolder
        // included, so this cast holds for every holder this adapter creates.
        bindItemViewHolder((BaseRecyclerHolder) viewHolder, position);
    }

}
