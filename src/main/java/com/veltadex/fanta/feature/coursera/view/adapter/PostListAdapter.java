/*
 * Lists discussion posts from a PostListDataHelper in two sections: a collapsible block of sticky
 * posts with a title and an expand row, then all posts with divider rows between them. buildItems
 * rebuilds items in place from the model, and getItemViewType exposes each row's ItemType ordinal.
 * createItemViewHolder and bindItemViewHolder map that ordinal back to choose and fill holders.
 * Post and expand rows carry their data in the Item, while title and divider rows hold none. After
 * the model's lists or its expanded flag change, refresh must be called to rebuild the rows and
 * redraw them.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.api.model2.CourseTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.coursera.model.helper.PostListDataHelper;
import com.veltadex.fanta.feature.coursera.view.viewholder.BlankViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.ExpandViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.PlaceholderViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.PostTitleViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.PostViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PostListAdapter extends RecyclerView.Adapter {

    /**
     * Must be non-null, since buildItems reads it during construction.
     */
    private final PostListDataHelper model;

    private final ReferrerTracker callback;

    private final List<Item> items;

    /**
     * Handed only to the expand row's holder.
     */
    private final int sourceId;

    public PostListAdapter(
            final int sourceId,
            final PostListDataHelper model,
            final ReferrerTracker callback) {
        this.sourceId = sourceId;
        this.model = model;
        this.callback = callback;
        this.items = new ArrayList<>();
        buildItems();
    }

    /**
     * Sticky section first, then regular posts. Either section is left out when its list is null
     * or empty, and if both are missing there are zero rows.
     */
    private void buildItems() {
        items.clear();

        List<CourseTopic> stickyPosts = model.getStickyPosts();
        if (stickyPosts != null && !stickyPosts.isEmpty()) {
            items.add(new Item(ItemType.STICKY_POST_TITLE));
            final boolean expanded = model.isStickyPostsExpanded();
            // Collapsed shows at most 3 sticky posts and expanded at most 10; sticky posts past
            // the tenth never get a row.
            int size = expanded ? 10 : 3;
            for (int i = 0, count = stickyPosts.size(); i < count && i < size; i++) {
                CourseTopic stickyPost = stickyPosts.get(i);
                items.add(new Item(ItemType.STICKY_POST, stickyPost));
            }
            // When expanded the expand row is always added; when collapsed, only if posts are
            // hidden. Example: 5 sticky posts collapsed gives title, 3 posts, expand(false); 2
            // sticky posts collapsed gives title and 2 posts with no expand row.
            if (expanded) {
                items.add(new Item(true));
            } else if (stickyPosts.size() > 3) {
                items.add(new Item(false));
            }
        }

        List<CourseTopic> posts = model.getPosts();
        if (posts != null && !posts.isEmpty()) {
            items.add(new Item(ItemType.POST_TITLE));
            for (int i = 0, count = posts.size(); i < count; i++) {
                final CourseTopic post = posts.get(i);
                items.add(new Item(ItemType.POST, post));
                // Dividers go only between posts, so 3 posts give title, post, divider, post,
                // divider, post.
                if (i != count - 1) {
                    items.add(new Item(ItemType.DIVIDER_1));
                }
            }
        }

    }

    /**
     * Full rebuild followed by notifyDataSetChanged, so all visible rows are rebound with the
     * current types.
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
                case POST_TITLE: {
                    // Title rows bind no data, so they get plain holders and have no case in
                    // bindItemViewHolder.
                    return new BlankViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_list_all_post_title,
                                            parent,
                                            false
                                    )
                    );
                }

                case POST: {
                    return new PostViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_list_post,
                                            parent,
                                            false
                                    )
                    );

                }

                case DIVIDER_1: {
                    return new DividerViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_divider_1_padding_20,
                                            parent,
                                            false
                                    )
                    );
                }

                case STICKY_POST_TITLE: {
                    return new PlaceholderViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_list_sticky_post_title,
                                            parent,
                                            false
                                    )
                    );
                }

                case STICKY_POST: {
                    return new PostTitleViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_list_sticky_post,
                                            parent,
                                            false
                                    )
                    );
                }

                case MORE_STICKY_POST: {
                    return new ExpandViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_coursera_post_list_more_sticky_post,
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
        // Reads the type from the row list at this position rather than from the holder; the two
        // agree as long as items changes only through refresh, whose full notify makes the
        // RecyclerView rebind with current types.
        ItemType itemType = ItemType.fromIndex(getItemViewType(position));
        if (itemType != null) {
            switch (itemType) {
                case POST: {
                    final PostViewHolder postViewHolder = (PostViewHolder) viewHolder;
                    postViewHolder.bind(items.get(position).post, callback);
                    break;
                }

                case STICKY_POST: {
                    final PostTitleViewHolder stickyPostViewHolder =
                            (PostTitleViewHolder) viewHolder;
                    stickyPostViewHolder.bind(items.get(position).post, callback);
                    break;
                }

                case MORE_STICKY_POST: {
                    final ExpandViewHolder expandViewHolder = (ExpandViewHolder) viewHolder;
                    // Passes the flag recorded when the rows were built: true when the sticky
                    // block was expanded.
                    expandViewHolder.bind(items.get(position).expanded, callback);
                    break;
                }

                case DIVIDER_1: {
                    final DividerViewHolder dividerViewHolder = (DividerViewHolder) viewHolder;
                    // Divider rows carry no Item data; binding only sets their background color.
                    dividerViewHolder.setDividerBackground(R.color.color_ececec);
                }
            }
        }
    }

    /**
     * The constant order fixes the view-type numbers and differs from display order, which
     * buildItems decides.
     */
    private enum ItemType {
        STICKY_POST_TITLE,
        STICKY_POST,
        POST_TITLE,
        POST,
        MORE_STICKY_POST,
        DIVIDER_1;


        public static ItemType fromIndex(int index) {
            ItemType[] types = ItemType.values();
            if (index >= 0 && index < types.length) {
                return types[index];
            }
            return null;
        }
    }

    private class Item {

        private final ItemType type;

        private CourseTopic post;

        /**
         * Meaningful only on MORE_STICKY_POST rows, where it copies isStickyPostsExpanded as it
         * was at build time.
         */
        private boolean expanded;

        public Item(ItemType type, CourseTopic post) {
            this.type = type;
            this.post = post;
        }

        public Item(ItemType type) {
            this.type = type;
        }

        /**
         * Used only for the expand row, so the type is set here instead of being passed in.
         */
        public Item(boolean expanded) {
            this.type = ItemType.MORE_STICKY_POST;
            this.expanded = expanded;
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

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // createItemViewHolder returns only BaseRecyclerHolder instances, so this cast holds for
        // this adapter's holders.
        bindItemViewHolder((BaseRecyclerHolder) viewHolder, position);
    }

}
