/*
 * Lists push notification settings as a title row, then one toggle row per setting, with divider
 * rows between the toggles. buildItems refills the item list from the state, and refresh does the
 * same and then notifies RecyclerView. Each toggle holder is created with the adapter's integer
 * type and bound to its own setting model, and dividers get a fixed background colour.
 */
package com.veltadex.fanta.feature.column.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.column.model.PushSettingModel;
import com.veltadex.fanta.feature.column.model.state.PushSettingsState;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PushSettingTitleViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ToggleViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class PushSettingAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private final PushSettingsState model;
    /**
     * Passed unchanged to every toggle holder when it is created.
     */
    private final int type;

    private final List<Item> items = new ArrayList<>();

    private enum ViewType {
        TITLE, SWITCH, DIVIDER_1;

        public static ViewType fromOrdinal(int ordinal) {
            ViewType[] viewTypes = ViewType.values();
            return ordinal >= 0 && ordinal < viewTypes.length ? viewTypes[ordinal] : null;
        }
    }

    /**
     * model is null for TITLE and DIVIDER_1 rows and is set only for SWITCH rows.
     */
    protected final class Item {

        private final ViewType viewType;
        private final PushSettingModel model;

        public Item(PushSettingModel model) {
            this.viewType = ViewType.SWITCH;
            this.model = model;
        }

        public Item(ViewType viewType) {
            this.viewType = viewType;
            this.model = null;
        }

    }

    public PushSettingAdapter(PushSettingsState model, int type) {
        super();
        this.model = model;
        this.type = type;
        buildItems();
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    private void buildItems() {
        // The list is reused across refresh calls, so it is emptied before it is refilled.
        items.clear();
        List<PushSettingModel> list = model.getPushSettingModelList();
        // With no settings nothing is added, not even the title, so the adapter shows zero rows.
        if (!ListUtils.isEmpty(list)) {
            items.add(new Item(ViewType.TITLE));
            int size = list.size();
            for (int i = 0; i < list.size(); i++) {
                // This local model is one setting from the list; inside the loop it hides the
                // adapter's state field of the same name.
                PushSettingModel model = list.get(i);
                items.add(new Item(model));
                // Example with two settings: title, toggle, divider, toggle, which is four rows
                // with no trailing divider.
                if (i != size - 1) {
                    items.add(new Item(ViewType.DIVIDER_1));
                }
            }
        }
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // An ordinal that does not decode falls through to an EmptyViewHolder.
        ViewType currentViewType = ViewType.fromOrdinal(viewType);
        if (currentViewType != null) {
            switch (currentViewType) {
                case SWITCH:
                    // Each toggle holder gets the adapter's type at creation, so all toggles in
                    // one adapter share the same value.
                    return new ToggleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_push_setting, parent, false), this.type);
                case DIVIDER_1:
                    return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider_1_match_parent, parent, false));
                case TITLE:
                    return new PushSettingTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_push_setting_title, parent, false));
                default:
                    break;
            }
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        ViewType viewType = ViewType.fromOrdinal(holder.getItemViewType());
        if (viewType != null) {
            // Title rows fall to the default branch and get no binding; divider rows get a fixed
            // colour resource as background.
            switch (viewType) {
                case SWITCH:
                    ((ToggleViewHolder) holder).bind(items.get(position).model);
                    break;
                case DIVIDER_1:
                    ((DividerViewHolder) holder).setDividerBackground(R.color.color_e5e5e5);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.ordinal();
    }

}
