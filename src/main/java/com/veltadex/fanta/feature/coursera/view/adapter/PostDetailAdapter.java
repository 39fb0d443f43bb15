/*
 * Lays out a discussion post page as rows drawn from a PostDetailDataHelper: header, web content,
 * an optional likers row, an optional sort-filter row and one row per comment. buildItems
 * assembles a fresh list and swaps it into items. getItemViewType exposes each row's ItemType
 * ordinal, which createItemViewHolder and bindItemViewHolder map back to choose and fill holders.
 * Header, content, likers and filter rows read the model again at bind time, while comment rows
 * bind the Comment stored in their Item. The content row reuses the single GKWebView given to the
 * constructor.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coursera.model.helper.PostDetailDataHelper;
import com.veltadex.fanta.feature.coursera.view.viewholder.PostContentViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.PostHeaderViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.ReplyLikeListViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.ReplySortViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.ReplyViewHolder2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PostDetailAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case buildItems produces no rows.
     */
    private final PostDetailDataHelper model;

    @NonNull
    private final ReferrerTracker callback;

    @NonNull
    private final GKWebView webView;

    /**
     * Replaced as a whole rather than edited; it starts as an immutable empty list and falls back
     * to one when there is no model or post.
     */
    @NonNull
    private List<Item> items;

    /**
     * Passed to the filter and reply holder constructors.
     */
    private final int sourceId;

    public PostDetailAdapter(
            final int sourceId,
            final PostDetailDataHelper model,
            @NonNull final ReferrerTracker callback,
            @NonNull final GKWebView webView) {
        this.sourceId = sourceId;
        this.model = model;
        this.callback = callback;
        this.webView = webView;
        this.items = Collections.emptyList();
        buildItems();
    }

    private void buildItems() {
        // Built locally and assigned only at the end, so items never holds a partly built list.
        List<Item> items = new ArrayList<>();

        if (model == null) {
            this.items = Collections.emptyList();
            return;
        }

        CourseTopic post = model.getPost();
        if (post != null) {
            items.add(new Item(ItemType.HEAD));

            items.add(new Item(ItemType.CONTENT));

            // The likers row needs both a course and at least one liker, since binding it passes
            // course, post and likers together.
            if (model.getCourse() != null && !ListUtils.isEmpty(model.getLikers())) {
                items.add(new Item(ItemType.LIKING));
            }

            // FILTER depends on the post's comment count, not on the loaded comments, so it can
            // appear with no reply rows, and reply rows can appear without it.
            if (IntUtils.valueOrZero(post.getCommentsCount()) > 0) {
                items.add(new Item(ItemType.FILTER));
            }

            List<Comment> replies = model.getComments();
            if (!ListUtils.isEmpty(replies)) {
                // Null comments are skipped. Example: course and likers present, count 2, comments
                // [c1, null, c2] gives HEAD, CONTENT, LIKING, FILTER, REPLY, REPLY.
                for (final Comment reply : replies) {
                    if (reply != null) {
                        items.add(new Item(reply));
                    }
                }
            }
            this.items = items;
        } else {
            this.items = Collections.emptyList();
        }
    }

    /**
     * Rebuilds the list, then calls notifyDataSetChanged so every visible row is rebound against
     * the new list.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemType itemType = ItemType.fromIndex(viewType);
        if (itemType != null) {
            switch (itemType) {
                case HEAD: {
                    View view = ViewInflater.inflate(
                            R.layout.item_coursera_post_detail_head_layout, parent, false);
                    return new PostHeaderViewHolder(view);
                }

                case CONTENT: {
                    // the shared web view can only have one parent at a time
                    if (webView.getParent() != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    // The holder wraps the shared view itself, so each new CONTENT holder takes
                    // the view over from the previous parent it was detached from.
                    return new PostContentViewHolder(webView, callback);
                }

                case LIKING: {
                    View view = ViewInflater.inflate(
                            R.layout.item_coursera_post_detail_liking_layout, parent, false);
                    return new ReplyLikeListViewHolder(view);
                }

                case FILTER: {
                    View view = ViewInflater.inflate(
                            R.layout.item_coursera_post_detail_filter_layout, parent, false);
                    return new ReplySortViewHolder(view, sourceId);
                }

                case REPLY: {
                    return new ReplyViewHolder2(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_sub_talk_detail_content_layout,
                                            parent,
                                            false
                                    ),
                            sourceId,
                            callback);
                }
            }
        }
        return new EmptyViewHolder(parent);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerHolder viewHolder, int position) {
        // The type comes from the holder, which was created for this position's view type, so the
        // casts below match.
        ItemType itemType = ItemType.fromIndex(viewHolder.getItemViewType());
        if (itemType != null) {
            switch (itemType) {
                case HEAD: {
                    final PostHeaderViewHolder headViewHolder = (PostHeaderViewHolder) viewHolder;
                    headViewHolder.bind(model.getPost());
                    break;
                }

                case CONTENT: {
                    final PostContentViewHolder contentViewHolder = (PostContentViewHolder) viewHolder;
                    contentViewHolder.bind(model.getPost());
                    break;
                }

                case LIKING: {
                    final ReplyLikeListViewHolder replyLikeListViewHolder
                            = (ReplyLikeListViewHolder) viewHolder;
                    replyLikeListViewHolder.bind(model.getCourse(), model.getPost(), model.getLikers());
                    break;
                }

                case REPLY: {
                    final ReplyViewHolder2 replyViewHolder = (ReplyViewHolder2) viewHolder;
                    // The comment comes from the Item, while the post and course are read from the
                    // model at bind time.
                    replyViewHolder.bind(items.get(position).reply, model.getPost(), model.getCourse());
                    break;
                }
                case FILTER: {
                    final ReplySortViewHolder replySortViewHolder
                            = (ReplySortViewHolder) viewHolder;
                    // Hands the holder the model's current sort type along with the post and
                    // callback.
                    replySortViewHolder.bind(model.getPost(), model.getSortType(), callback);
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
        return items.get(position).type.ordinal();
    }

    /**
     * Returns the id of the comment at that row index, or null for an out-of-range index and for
     * rows without a comment, such as HEAD or FILTER.
     */
    public String getReplyText(int index) {
        if (index >= 0 && index < items.size()) {
            Item item = items.get(index);
            if (item.reply != null) {
                return item.reply.getId();
            }
        }
        return null;
    }

    private enum ItemType {
        HEAD,
        CONTENT,
        LIKING,
        FILTER, //筛选
        REPLY;

        /**
         * Maps a view-type ordinal back to its constant, or returns null when it is out of range.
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

        private Comment reply;


        Item(ItemType type) {
            this.type = type;
        }

        /**
         * Comment rows are the only rows built with a Comment, and they always get the REPLY type.
         */
        Item(Comment reply) {
            this.type = ItemType.REPLY;
            this.reply = reply;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // createItemViewHolder returns only BaseRecyclerHolder instances, so this cast holds for
        // holders from this adapter.
        bindItemViewHolder((BaseRecyclerHolder) viewHolder, position);
    }

}
