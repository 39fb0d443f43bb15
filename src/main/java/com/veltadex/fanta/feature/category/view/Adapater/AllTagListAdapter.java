/*
 * Flattens a CategoryListModel into RecyclerView rows: when categories exist, one row at position
 * 0 carries the whole category list, followed by one row per non-null tag. Each row's view type is
 * its ItemViewType ordinal, which createItemViewHolder maps back to a holder class and
 * bindViewHolder uses to cast the holder and hand it the row's data. The rows are a snapshot taken
 * in the constructor; refresh must be called after the model changes to rebuild them and redraw
 * the whole list.
 */
package com.veltadex.fanta.feature.category.view.Adapater;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.Category2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.category.model.CategoryListModel;
import com.veltadex.fanta.feature.category.view.viewholder.CategoryListViewHolder;
import com.veltadex.fanta.feature.category.view.viewholder.TagChildrenViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AllTagListAdapter extends RecyclerView.Adapter {

    @NonNull
    private final CategoryListModel categoryModel;
    @NonNull
    private final ReferrerTracker tagActions;
    @NonNull
    private List<Item> items; // 记录[分类列表]与[标签]条目

    public AllTagListAdapter(
            @NonNull CategoryListModel categoryModel,
            @NonNull ReferrerTracker tagActions) {
        this.categoryModel = categoryModel;
        this.tagActions = tagActions;
        this.items = Collections.emptyList();
        this.buildItems();
    }

    /**
     * Example: 3 categories and tags [a, null, b] give [CATEGORY_LIST with all 3, TAG a, TAG b],
     * so getItemCount returns 3; with no categories, tags start at position 0.
     */
    private void buildItems() {
        final List<Category> categoryItems = this.categoryModel.getCategoryList();
        final List<Category2> tagItems = this.categoryModel.getItems();

        List<Item> items;
        if (ListUtils.isEmpty(categoryItems) && ListUtils.isEmpty(tagItems)) {
            items = Collections.emptyList();
        } else {
            items = new ArrayList<>();
            // 填充分类列表
            if (!ListUtils.isEmpty(categoryItems)) {
                items.add(new Item(categoryItems));
            }
            // 填充标签
            if (!ListUtils.isEmpty(tagItems)) {
                for (Category2 tag : tagItems) {
                    if (tag == null) {
                        continue;
                    }
                    items.add(new Item(tag));
                }
            }
        }
        this.items = items;
    }

    /**
     * Rebuilds rows from the model's current lists and redraws everything, since rows can be
     * inserted or removed anywhere.
     */
    public void refresh() {
        this.buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        final Item item = this.items.get(position);
        // The ordinal is the view type RecyclerView passes back to onCreateViewHolder, so the
        // order of the enum constants defines these integers.
        return item.type.ordinal();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount minus one, as
     * List.get does.
     */
    public Item getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Exactly one of categories and tag is set, matching type; the other stays null.
     */
    public static final class Item {

        @NonNull
        private final ItemViewType type;

        Item(@NonNull List<Category> categoryItems) {
            this.type = ItemViewType.CATEGORY_LIST;
            this.categories = categoryItems;
        }

        Item(@NonNull Category2 tag) {
            this.type = ItemViewType.TAG;
            this.tag = tag;
        }

        private List<Category> categories;
        private Category2 tag;

        @NonNull
        public ItemViewType getType() {
            return type;
        }
    }

    public enum ItemViewType {

        CATEGORY_LIST,
        TAG;

        /**
         * Returns null for an ordinal outside the constants, so callers fall back instead of
         * indexing out of range.
         */
        public static ItemViewType getItemViewType(int ordinal) {
            ItemViewType[] itemViewTypes = values();
            if (ordinal >= 0 && ordinal < itemViewTypes.length) {
                return itemViewTypes[ordinal];
            }
            return null;
        }
    }

    @NonNull
    public BaseRecyclerHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // EmptyViewHolder is the fallback for a view type with no matching case, so a new enum
        // constant needs its own case here to get a real view.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);

        final ItemViewType type = ItemViewType.getItemViewType(viewType);
        if (type != null) {
            switch (type) {
                case CATEGORY_LIST:
                    holder = new CategoryListViewHolder(
                            ViewInflater.inflate(R.layout.item_category_list, parent, false),
                            CategoryListViewHolder.From.TAG_LIST_PAGE, null, tagActions);
                    break;
                case TAG:
                    holder = new TagChildrenViewHolder(
                            ViewInflater.inflate(R.layout.item_tag, parent, false), tagActions);
                    break;
            }
        }

        return holder;
    }

    public void bindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder, not the row, so the cast below matches the class
        // createItemViewHolder built for that type.
        final ItemViewType type = ItemViewType.getItemViewType(holder.getItemViewType());
        if (type != null) {
            final Item item = this.items.get(position);
            switch (type) {
                case CATEGORY_LIST:
                    ((CategoryListViewHolder) holder).setCategories(item.categories);
                    break;
                case TAG:
                    ((TagChildrenViewHolder) holder).bind(item.tag);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseRecyclerHolder) holder, position);
    }
}
