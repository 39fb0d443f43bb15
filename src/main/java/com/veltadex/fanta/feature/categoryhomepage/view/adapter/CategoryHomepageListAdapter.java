/*
 * Flattens a CategoryHomepageData into one list of typed rows for a RecyclerView. The rows are an
 * entrance row and a resource row when the category has a key and an entrance, a child category
 * row, an optional title row and one row per expert. adjustItems builds that row list as a
 * snapshot, so after data changes callers must call refresh, which rebuilds it and notifies the
 * whole list. Each row's view type is its ItemViewType ordinal; onCreateViewHolder maps the
 * ordinal back to pick a holder and onBindViewHolder casts to that same holder, so the two
 * switches must stay in step.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.model6.Tag;
import com.veltadex.api.model3.TagRecourse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.categoryhomepage.data.model.CategoryHomepageData;
import com.veltadex.fanta.feature.categoryhomepage.view.viewholder.CategoryHeaderViewHolder;
import com.veltadex.fanta.feature.categoryhomepage.view.viewholder.ChildCategoryListViewHolder;
import com.veltadex.fanta.feature.categoryhomepage.view.viewholder.MentorViewHolder;
import com.veltadex.fanta.feature.categoryhomepage.view.viewholder.RecourseViewPagerViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.recourse.view.viewholder.RecourseTagViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分类主页列表适配器
 */
public final class CategoryHomepageListAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * 列表数据模型
     */
    private static final class ListItem {

        /**
         * Only the field for this type is set: account for expert rows, recourses for the resource
         * row, and tags through setTags for the child category row; entrance and title rows carry
         * only the type.
         */
        @NonNull
        private final ItemViewType type;

        ListItem(@NonNull ItemViewType type) {
            this.type = type;
        }

        private ExpertSummary account;

        ListItem(@NonNull ExpertSummary account) {
            this.type = ItemViewType.CATEGORY_ACCOUNT;
            this.account = account;
        }

        private List<Tag> tags;

        /**
         * Returns this so the child category row can be built and filled in one expression.
         */
        ListItem setTags(@NonNull List<Tag> tags) {
            this.tags = tags;
            return this;
        }

        private List<TagRecourse> recourses;

        ListItem(@NonNull List<TagRecourse> recourses) {
            this.type = ItemViewType.RECOURSE;
            this.recourses = recourses;
        }

    }

    /**
     * 可见项类型
     */
    public enum ItemViewType {
        /**
         * 资源列表入口
         */
        TAG_RECOURSE_LIST_ENTRANCE,
        /**
         * 子分类列表
         */
        CHILD_CATEGORY_LIST,
        /**
         * 资源列表
         */
        RECOURSE,
        /**
         * 账号列表标题
         */
        ACCOUNT_TITLE,
        /**
         * 分类账号
         */
        CATEGORY_ACCOUNT;

        /**
         * Reverses ordinal(), since values()[n] is the constant with ordinal n; anything outside 0
         * to 4, such as -1 or 5, returns null.
         */
        public static ItemViewType getItemViewType(int viewTypeValue) {
            ItemViewType itemViewType = null;
            ItemViewType[] itemViewTypeArray = ItemViewType.values();
            if (viewTypeValue >= 0 && viewTypeValue < itemViewTypeArray.length) {
                itemViewType = itemViewTypeArray[viewTypeValue];
            }
            return itemViewType;
        }
    }

    @NonNull
    private final CategoryHomepageData data;

    private final String pageKey;

    /**
     * 可见项
     */
    @NonNull
    private List<ListItem> items;

    /**
     * Updates item list.
     */
    private void adjustItems() {
        final List<ListItem> newItems = new ArrayList<>();

        // 添加资源列表入口
        if (data.hasCategoryKey() && data.getEntrance() != null) {
            newItems.add(new ListItem(ItemViewType.TAG_RECOURSE_LIST_ENTRANCE));

            // 添加资源
            List<TagRecourse> recourses = data.getRecourses();
            if (!ListUtils.isEmpty(recourses)) {
                newItems.add(new ListItem(recourses));
            }
        }

        // 添加子分类
        List<Tag> childTags = data.getChildTags();
        if (!ListUtils.isEmpty(childTags)) {
            newItems.add(new ListItem(ItemViewType.CHILD_CATEGORY_LIST).setTags(childTags));
        }

        // 添加账号
        List<ExpertSummary> accounts = data.getAccounts();
        if (!ListUtils.isEmpty(accounts)) {
            // The title row appears only when some row comes before the accounts; with no entrance
            // and no child tags the list starts straight with the accounts.
            if (!ListUtils.isEmpty(newItems)) {
                newItems.add(new ListItem(ItemViewType.ACCOUNT_TITLE));
            }
            for (ExpertSummary account : accounts) {
                // Null accounts are skipped, so there can be fewer account rows than experts.
                if (account != null) {
                    newItems.add(new ListItem(account));
                }
            }
        }

        items = newItems;
    }

    /**
     * 构造器
     */
    public CategoryHomepageListAdapter(@NonNull CategoryHomepageData data, String pageKey) {
        this.data = data;
        this.pageKey = pageKey;
        items = Collections.emptyList();
        adjustItems();
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        adjustItems();
        // The whole list is notified because a rebuild can add, remove or reorder rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a key, an entrance, two resources, no child tags and three experts give
        // ENTRANCE, RECOURSE, ACCOUNT_TITLE and three CATEGORY_ACCOUNT rows, so position 1 returns
        // 2 and positions 3 to 5 return 4.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown view type falls back to an empty holder instead of failing.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);

        ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);
        if (itemViewType != null) {
            switch (itemViewType) {

                case TAG_RECOURSE_LIST_ENTRANCE:
                    holder = new RecourseTagViewHolder(
                            ViewInflater.inflate(R.layout.item_recourse_entry, parent, false));
                    break;

                case CHILD_CATEGORY_LIST:
                    holder = new ChildCategoryListViewHolder(
                            ViewInflater.inflate(R.layout.item_category_homepage_child_category_list, parent, false));
                    break;

                case RECOURSE:
                    holder = new RecourseViewPagerViewHolder(
                            ViewInflater.inflate(R.layout.item_category_detail_recourse, parent, false));
                    break;

                case ACCOUNT_TITLE:
                    holder = new CategoryHeaderViewHolder(
                            ViewInflater.inflate(R.layout.item_category_detail_account_list_title, parent, false));
                    break;

                case CATEGORY_ACCOUNT:
                    holder = new MentorViewHolder(
                            ViewInflater.inflate(R.layout.item_category_homepage_account, parent, false));
                    break;

                default:
                    break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder, which was created for this row's type, so each cast
        // below matches the holder made in onCreateViewHolder.
        ItemViewType itemViewType = ItemViewType.getItemViewType(holder.getItemViewType());
        if (itemViewType != null) {
            ListItem item = items.get(position);
            switch (itemViewType) {

                // The entrance comes from data rather than from the row, which stores only its
                // type.
                case TAG_RECOURSE_LIST_ENTRANCE:
                    ((RecourseTagViewHolder) holder).bind(data.getEntrance());
                    break;

                case CHILD_CATEGORY_LIST:
                    ((ChildCategoryListViewHolder) holder).bindChildCategories(item.tags);
                    break;

                case RECOURSE:
                    ((RecourseViewPagerViewHolder) holder).bind(data.getCategoryKey(), item.recourses);
                    break;

                // position is the adapter position, so it counts any entrance, resource, child
                // category and title rows above the accounts.
                case CATEGORY_ACCOUNT:
                    ((MentorViewHolder) holder).bind(item.account, position, pageKey);
                    break;

                // ACCOUNT_TITLE lands here, so its holder gets no data on bind.
                default:
                    break;
            }
        }
    }

}
