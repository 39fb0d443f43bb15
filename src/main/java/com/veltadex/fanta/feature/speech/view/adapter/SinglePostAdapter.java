/*
 * Shows at most one row in a RecyclerView: the reply thread from the SpeechPostHolder, bound
 * together with that holder's speech. The constructor and refresh both rebuild the item list from
 * the holder, so the adapter shows whatever the holder returns at that moment, and refresh also
 * notifies the view. View types are ItemType ordinals, which createHolder and bindHolder map back
 * with fromOrdinal. An unknown ordinal falls back to an EmptyViewHolder. The listener from
 * setListener is passed to the row on each bind, so it must be set before binding for the row to
 * receive it.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.speech.data.post.SpeechPostHolder;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechPostDetailViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SinglePostAdapter extends RecyclerView.Adapter {

    /**
     * Passed unchanged to each SpeechPostDetailViewHolder this adapter creates; nothing else here
     * reads it.
     */
    private final boolean compact;

    @NonNull
    private final SpeechPostHolder provider;

    /**
     * Passed unchanged to the SpeechPostDetailViewHolder constructor in createHolder.
     */
    private final int replyCount;

    @NonNull
    private final ReferrerTracker imageLoader;

    @NonNull
    private List<Item> items;

    /**
     * May still be null when a row binds if setListener has not been called; it is passed to bind
     * as it stands.
     */
    private AnswerHelper listener;

    public SinglePostAdapter(boolean compact,
        @NonNull SpeechPostHolder provider, int replyCount,
        @NonNull ReferrerTracker imageLoader) {
        this.compact = compact;
        this.provider = provider;
        this.replyCount = replyCount;
        this.imageLoader = imageLoader;
        this.items = Collections.emptyList();
        rebuildItems();
    }

    public void setListener(AnswerHelper listener) {
        this.listener = listener;
    }

    private void rebuildItems() {
        // A null thread means there is nothing to show, so getItemCount returns 0.
        final ReplyThread replyThread = provider.getPostWithReplies();
        if (null != replyThread) {
            items = new ArrayList<>(1);
            // The single row pairs the thread with the holder's speech; setReply stores whatever
            // getSpeech returns without checking it.
            items.add(new Item().setPost(replyThread).setReply(provider.getSpeech()));
        } else {
            items = Collections.emptyList();
        }
    }

    public void refresh() {
        rebuildItems();
        // The whole list is replaced, so only a full data-set change notification matches it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal doubles as the RecyclerView view type, and createHolder turns it back
        // into an ItemType with fromOrdinal.
        return items.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemType type = ItemType.fromOrdinal(viewType);
        if (null != type) {
            switch (type) {
                case POST_WITH_REPLIES:
                    return new SpeechPostDetailViewHolder(ViewInflater.inflate(R.layout.item_speech_post_detail, parent, false), replyCount, compact, imageLoader);
                default:
                    break;
            }
        }
        // Any view type that fromOrdinal cannot map ends up here instead of throwing.
        return new EmptyViewHolder(parent);
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // Type is read from the holder's own view type, so an EmptyViewHolder created for an
        // unknown type resolves to null and never reaches the cast below.
        final ItemType type = ItemType.fromOrdinal(holder.getItemViewType());
        if (null != type) {
            final Item item = items.get(position);
            switch (type) {
                // The fourth argument is the one SpeechDetailAdapter fills from its showDivider
                // flag; with only one row it is always false here.
                case POST_WITH_REPLIES:
                    ((SpeechPostDetailViewHolder) holder).bind(item.post, listener, item.reply, false, imageLoader);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row model whose type is fixed to POST_WITH_REPLIES; the setters return this so a row is
     * built in one chained expression.
     */
    private static final class Item {

        @NonNull
        private final ItemType type;

        private ReplyThread post;

        private SpeechDetail reply;

        Item() {
            this.type = ItemType.POST_WITH_REPLIES;
        }

        Item setPost(@NonNull ReplyThread post) {
            this.post = post;
            return this;
        }

        Item setReply(SpeechDetail reply) {
            this.reply = reply;
            return this;
        }

    }

    private enum ItemType {

        POST_WITH_REPLIES;

        /**
         * Returns null instead of throwing for an ordinal outside 0 to length minus 1; here only 0
         * is valid, so 1 gives null and createHolder returns an EmptyViewHolder.
         */
        public static ItemType fromOrdinal(int ordinal) {
            ItemType[] values = values();
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            }
            return values[ordinal];
        }

    }

}
