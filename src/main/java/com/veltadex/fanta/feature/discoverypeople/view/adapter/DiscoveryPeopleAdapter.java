/*
 * Builds the discovery-people page as RecyclerView sections taken from one DiscoveryData: a
 * category row, a sub-category row, a mini-program banner, then a hot-master title followed by one
 * row per hot master. Each section appears only when its data is present, and the order of checks
 * in buildItems fixes the order on screen. refresh rebuilds the sections from the current data and
 * redraws all rows, so DiscoveryData changes show only after it is called. The ReferrerTracker and
 * page source id go to the holders that need them when each holder is created.
 */
package com.veltadex.fanta.feature.discoverypeople.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.model.custom.SubCategory;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.category.view.viewholder.CategoryListViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.discoverypeople.model.MiniprogramEntry;
import com.veltadex.fanta.feature.discoverypeople.model.data.DiscoveryData;
import com.veltadex.fanta.feature.discoverypeople.view.viewholder.AskPeopleViewHolder;
import com.veltadex.fanta.feature.discoverypeople.view.viewholder.HotMasterViewHolder;
import com.veltadex.fanta.feature.discoverypeople.view.viewholder.MiniProgramViewHolder;
import com.veltadex.fanta.feature.discoverypeople.view.viewholder.SubCategoryListViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DiscoveryPeopleAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Section source, read again on every rebuild.
     */
    @NonNull
    private final DiscoveryData data;

    /**
     * Shared by the category, sub-category and hot-master holders.
     */
    @NonNull
    private final ReferrerTracker tracker;

    /**
     * Rows currently shown. buildItems replaces the list and never edits it in place.
     */
    @NonNull
    private List<AdapterItem> items;

    // 页面来源
    private int pageSourceId;

    public DiscoveryPeopleAdapter(@NonNull DiscoveryData data,
                                  @NonNull ReferrerTracker tracker,
                                  int pageSourceId) {
        this.data = data;
        this.tracker = tracker;
        // Only the mini-program holder receives this value.
        this.pageSourceId = pageSourceId;
        this.items = Collections.emptyList();
        buildItems();
    }

    private void buildItems() {
        List<AdapterItem> items = new ArrayList<>();

        List<Category> categories = this.data.getCategories();
        if (!ListUtils.isEmpty(categories)) {
            // The whole category list goes into one row, so the category holder lays out every
            // category itself.
            items.add(new AdapterItem(ItemType.CATEGORY_LIST).withCategories(categories));
        }

        List<SubCategory> subCategories = this.data.getSubCategories();
        if (!ListUtils.isEmpty(subCategories)) {
            // The sub-categories likewise share one row and one holder.
            items.add(new AdapterItem(ItemType.SUB_CATEGORY_LIST).withSubCategories(subCategories));
        }

        //小程序
        if (this.data.getBanner() != null) {
            // The banner row sits between the sub-categories and the hot masters.
            items.add(new AdapterItem(ItemType.MINIPROGRAM_ENTRANCE).withMiniprogram(this.data.getBanner()));
        }

        List<ExpertSummary> hotMaster = this.data.getHotMasters();
        if (!ListUtils.isEmpty(hotMaster)) {
            // The title is added whenever ListUtils reports the list non-empty, before null
            // masters are filtered out. For example, with categories and a banner present, no
            // sub-categories and 3 masters, the rows are category 0, banner 1, title 2 and masters
            // 3 to 5.
            items.add(new AdapterItem(ItemType.HOT_MASTER_TITLE));
            for (ExpertSummary master : hotMaster) {
                if (master != null) {
                    items.add(new AdapterItem(ItemType.HOT_MASTER_LIST).withMaster(master));
                }
            }
        }

        this.items = items;

    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ItemType ordinal is the view type, so reordering the constants renumbers the types.
        return this.items.get(position).type.ordinal();
    }

    @Override
    @NonNull
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays an EmptyViewHolder when the view type does not map to an ItemType.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        final ItemType itemType = ItemType.fromOrdinal(viewType);
        if (itemType != null) {
            switch (itemType) {
                case CATEGORY_LIST:
                    // The category holder gets the discovery-page origin, the fixed label
                    // find_category and the tracker.
                    viewHolder = new CategoryListViewHolder(
                            ViewInflater.inflate(R.layout.item_category_list, parent, false),
                            CategoryListViewHolder.From.DISCOVERY_PEOPLE_PAGE,
                            "find_category",
                            tracker
                    );
                    break;
                case SUB_CATEGORY_LIST:
                    viewHolder = new SubCategoryListViewHolder(
                            ViewInflater.inflate(R.layout.item_sub_category_list_3, parent, false),
                            tracker
                    );
                    break;
                case MINIPROGRAM_ENTRANCE:
                    viewHolder = new MiniProgramViewHolder(
                            ViewInflater.inflate(R.layout.item_miniprogram_entrance_layout, parent, false),
                            pageSourceId
                    );
                    break;
                case HOT_MASTER_TITLE:
                    // The title holder gets no tracker and is never bound in onBindViewHolder.
                    viewHolder = new HotMasterViewHolder(
                            ViewInflater.inflate(R.layout.item_hot_expert_title, parent, false)
                    );
                    break;
                case HOT_MASTER_LIST:
                    viewHolder = new AskPeopleViewHolder(
                            ViewInflater.inflate(R.layout.item_category_homepage_account, parent, false),
                            tracker
                    );
                    break;
                default:
                    break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // Uses the holder's view type, set from getItemViewType for this position.
        final ItemType itemType = ItemType.fromOrdinal(holder.getItemViewType());
        if (itemType != null) {
            final AdapterItem item = this.items.get(position);
            switch (itemType) {
                case CATEGORY_LIST:
                    ((CategoryListViewHolder) holder).setCategories(item.categories);
                    break;
                case SUB_CATEGORY_LIST:
                    ((SubCategoryListViewHolder) holder).bind(item.subCategories);
                    break;
                case MINIPROGRAM_ENTRANCE:
                    ((MiniProgramViewHolder) holder).bind(item.miniprogramEntry);
                    break;
                // Passes the adapter position, which counts every row above. In the example above,
                // the first master is bound with 3.
                case HOT_MASTER_LIST:
                    ((AskPeopleViewHolder) holder).bind(item.master, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row model. Each with* method sets one payload and returns the same item for chaining, and
     * only the payload matching type is filled.
     */
    private static final class AdapterItem {

        @NonNull
        private final ItemType type;

        private List<Category> categories;

        private List<SubCategory> subCategories;

        private MiniprogramEntry miniprogramEntry;

        private ExpertSummary master;

        AdapterItem(@NonNull ItemType type) {
            this.type = type;
        }

        public AdapterItem withCategories(@NonNull List<Category> categories) {
            this.categories = categories;
            return this;
        }

        AdapterItem withMiniprogram(MiniprogramEntry miniprogramEntry) {
            this.miniprogramEntry = miniprogramEntry;
            return this;
        }

        AdapterItem withSubCategories(@NonNull List<SubCategory> subCategories) {
            this.subCategories = subCategories;
            return this;
        }

        AdapterItem withMaster(@NonNull ExpertSummary master) {
            this.master = master;
            return this;
        }

    }

    private enum ItemType {

        CATEGORY_LIST,
        SUB_CATEGORY_LIST,
        MINIPROGRAM_ENTRANCE,
        HOT_MASTER_TITLE,
        HOT_MASTER_LIST;

        /**
         * Reverses ordinal() and returns null for out-of-range values.
         */
        public static ItemType fromOrdinal(int ordinal) {
            final ItemType[] values = values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

}
