/*
 * Turns the reply threads held by a SpeechPostList into RecyclerView rows, each shown as a
 * post-with-replies card. loadItems copies the data source into PostItem wrappers at construction
 * and again on refresh, which then redraws the list. Nothing else updates the rows, so changes to
 * the data source are not shown until refresh is called. The view type given to RecyclerView is
 * the PostViewType ordinal, and createHolder and bindViewHolder map it back through fromOrdinal.
 */
package com.veltadex.fanta.feature.speech.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.speech.data.post.SpeechPostList;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechPostDetailViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帖子详情列表的适配器
 */
public final class PostDetailAdapter extends RecyclerView.Adapter {
    @NonNull
    private final ReferrerTracker imageLoader;
    private final boolean showAuthor;
    @NonNull
    private final SpeechPostList dataSource;
    private final int itemSpacing;
    @NonNull
    private List<PostItem> items;
    /**
     * May be null until setListener is called; it is read at bind time, so a later change only
     * reaches rows bound afterwards.
     */
    private AnswerHelper listener;

    public PostDetailAdapter(
            boolean showAuthor,
            @NonNull SpeechPostList dataSource,
            int itemSpacing,
            @NonNull ReferrerTracker imageLoader
    ) {
        super();
        this.showAuthor = showAuthor;
        this.dataSource = dataSource;
        this.itemSpacing = itemSpacing;
        this.imageLoader = imageLoader;
        this.items = Collections.emptyList();
        loadItems();
    }

    public void setListener(final AnswerHelper listener) {
        this.listener = listener;
    }

    private void loadItems() {
        List<ReplyThread> posts = dataSource.getItems();
        // When ListUtils reports the posts as empty, the adapter shows no rows.
        if (ListUtils.isEmpty(posts)) {
            items = Collections.emptyList();
        } else {
            items = new ArrayList<>();
            int index = 0;
            for (ReplyThread post : posts) {
                // Null threads are skipped and do not advance index, so highlighting counts only
                // real posts: for [null, A, B], A gets index 1 and is not highlighted, while B
                // gets index 2 and is.
                if (post != null) {
                    index++;
                    items.add(
                            new PostItem().setPost(post)
                                    .setUser(dataSource.getSpeech())
                                    .setHighlighted(index > 1)
                    );
                }
            }
        }
    }

    /**
     * Call this after the data source changes; it rebuilds every row and redraws the whole list
     * rather than sending item-level notifications.
     */
    public void refresh() {
        loadItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every PostItem has the same type, so this returns 0 for each position.
     */
    @Override
    public int getItemViewType(final int position) {
        List<PostItem> items = this.items;
        return items.get(position).viewType.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType
    ) {
        return createHolder(parent, viewType);
    }

    /**
     * Only POST_WITH_REPLIES inflates a real card; any other view type, including one fromOrdinal
     * cannot map, gets an EmptyViewHolder, so RecyclerView never receives null.
     */
    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view;
        PostViewType type = PostViewType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case POST_WITH_REPLIES:
                    view = ViewInflater.inflate(R.layout.item_speech_post_detail, parent, false);
                    return new SpeechPostDetailViewHolder(view, itemSpacing, showAuthor, imageLoader);
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            final int position
    ) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }

    /**
     * Takes the type from the holder rather than the item, then passes the stored post, the shared
     * listener, the user, the highlight flag and the tracker to the card holder; holders of any
     * other type are left unbound.
     */
    public void bindViewHolder(@NonNull final BaseRecyclerHolder holder, final int position) {
        PostViewType type = PostViewType.fromOrdinal(holder.getItemViewType());
        if (type != null) {
            PostItem item = items.get(position);
            switch (type) {
                case POST_WITH_REPLIES:
                    ((SpeechPostDetailViewHolder) holder).bind(
                            item.post,
                            listener,
                            item.user,
                            item.highlighted,
                            imageLoader
                    );
                    break;
                default:
                    break;
            }
        }
    }

    private enum PostViewType {
        POST_WITH_REPLIES;

        /**
         * Returns null for indices outside the enum instead of throwing, and callers treat null as
         * an unknown type.
         */
        public static PostViewType fromOrdinal(int index) {
            PostViewType[] values = PostViewType.values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }
    }

    /**
     * Row model built with chained setters that each return this; its view type is fixed to
     * POST_WITH_REPLIES, and user is the same SpeechDetail for every row.
     */
    private final static class PostItem {
        private ReplyThread post;
        private SpeechDetail user;
        private boolean highlighted;
        @NonNull
        private final PostViewType viewType = PostViewType.POST_WITH_REPLIES;

        PostItem() {
        }

        PostItem setPost(@NonNull final ReplyThread post) {
            this.post = post;
            return this;
        }

        PostItem setUser(SpeechDetail user) {
            this.user = user;
            return this;
        }

        PostItem setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            return this;
        }
    }
}
