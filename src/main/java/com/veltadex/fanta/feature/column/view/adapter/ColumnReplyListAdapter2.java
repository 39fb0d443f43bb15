/*
 * Shows the replies under one thread comment as a RecyclerView list. When showAll is false, the
 * list holds at most two reply rows plus an optional "view all" row; when it is true, it shows
 * every reply. Call bindSource before setReplies. The rebuild reads the comment's reply count, and
 * binding passes the comment and column to each holder. setReplies copies the caller's list into
 * replies, and rebuildItems flattens it into items. View types are enum ordinals that createHolder
 * and bindHolder both map back through fromOrdinal.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.ReplyCountViewHolder2;
import com.veltadex.fanta.feature.column.view.viewholder.VoiceReplyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ColumnReplyListAdapter2 extends RecyclerView.Adapter {

    /**
     * The most reply rows shown when showAll is false.
     */
    private final int previewCount = 2;

    private final int sourceType;

    private final List<Liking> replies;

    /**
     * Rows actually displayed; rebuilt from replies on every setReplies.
     */
    private final List<ReplyItem> items;

    /**
     * When showAll is false, this must be non-null by the time setReplies runs, because
     * rebuildItems dereferences it. With showAll true, the short-circuit skips that read.
     */
    private ThreadComment replyData;

    private Course column;

    private final boolean showAll;

    private final @NonNull ReferrerTracker saHelper;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder built by createHolder is a BaseRecyclerHolder subtype, so this cast holds.
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ColumnReplyListAdapter2(int sourceType, boolean showAll, @NonNull ReferrerTracker saHelper) {
        this.sourceType = sourceType;
        this.showAll = showAll;
        this.saHelper = saHelper;
        this.items = new ArrayList<>();
        this.replies = new ArrayList<>();
    }

    public void bindSource(Course column, ThreadComment replyData) {
        this.column = column;
        this.replyData = replyData;
    }

    public void setReplies(List<Liking> replies) {
        // The caller's list is copied rather than kept, so later changes to it are not seen until
        // setReplies is called again; passing null clears all rows.
        this.replies.clear();
        if (replies != null) {
            this.replies.addAll(replies);
        }
        refreshItems();
    }

    private void refreshItems() {
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Example with showAll false, replies [a, null, b, c] and a reply count of 5. Row a makes
     * tempCount 1, the null is skipped, and row b makes it 2, so the loop breaks before c. The
     * items become a, b and a view-all row with count 5.
     */
    private void rebuildItems() {
        this.items.clear();
        int tempCount = 0;
        for (Liking reply : replies) {
            if (reply != null) {
                tempCount++;
                this.items.add(new ReplyItem(ReplyItemType.REPLY_WITH_TEXT_AND_VOICE).setReply(reply));
            }
            // This check runs after null entries too, but tempCount only grows on non-null
            // replies, so nulls never use up the preview slots.
            if (!showAll && tempCount == previewCount) {
                break;
            }
        }
        // The view-all row depends on the comment's reported reply count, not on the size of
        // replies. With a count of 2 or less, no view-all row appears even if more replies were
        // passed in.
        if (!showAll && IntUtils.valueOrZero(replyData.getRepliesCount()) > previewCount) {
            this.items.add(new ReplyItem(ReplyItemType.VIEW_ALL_REPLY).setCount(getReplyCount()));
        }
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // An out-of-range view type falls back to an empty holder instead of failing.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ReplyItemType type = ReplyItemType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case REPLY_WITH_TEXT_AND_VOICE: {
                    holder = new VoiceReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_column_secondary_reply_with_text_and_voice, parent, false), sourceType, saHelper);
                    break;
                }
                case VIEW_ALL_REPLY: {
                    holder = new ReplyCountViewHolder2(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_view_all_speech_post_reply, parent, false));
                    break;
                }
                default:
                    break;
            }
        }
        return holder;
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The row kind comes from the holder's own view type, so an empty holder (unknown type) is
        // left unbound.
        ReplyItemType type = ReplyItemType.fromOrdinal(holder.getItemViewType());
        if (type != null) {
            switch (type) {
                case REPLY_WITH_TEXT_AND_VOICE: {
                    ((VoiceReplyViewHolder) holder).bind(replyData, column, items.get(position).reply);
                    break;
                }
                case VIEW_ALL_REPLY: {
                    ((ReplyCountViewHolder2) holder).bind(replyData, items.get(position).count, saHelper);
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
        // Ordinals are only valid in memory, so reordering the enum constants stays consistent as
        // long as both sides go through fromOrdinal.
        return items.get(position).type.ordinal();
    }

    private enum ReplyItemType {
        REPLY_WITH_TEXT_AND_VOICE,
        VIEW_ALL_REPLY;

        /**
         * Returns null for any ordinal outside the constant range; both callers treat null as an
         * unknown row.
         */
        public static ReplyItemType fromOrdinal(int ordinal) {
            ReplyItemType[] values = ReplyItemType.values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }
    }

    /**
     * One displayed row: reply is set only for reply rows and count only for the view-all row.
     */
    private static final class ReplyItem {

        private final ReplyItemType type;

        private Liking reply;

        private int count;

        ReplyItem(ReplyItemType type) {
            this.type = type;
        }

        private ReplyItem setReply(Liking reply) {
            this.reply = reply;
            return this;
        }

        private ReplyItem setCount(int count) {
            this.count = count;
            return this;
        }
    }

    /**
     * Any exception thrown while reading the count yields 0 instead.
     */
    private int getReplyCount() {
        try {
            return replyData.getRepliesCount();

        } catch (Exception e) {
            return 0;
        }
    }
}
