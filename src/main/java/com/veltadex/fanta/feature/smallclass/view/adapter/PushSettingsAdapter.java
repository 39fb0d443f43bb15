/*
 * Lists a class's push settings as a flat sequence of rows: a heading, then one switch row per
 * setting, with a divider between neighbouring switches. buildRows turns the ClassPushSettings
 * list into Row objects. getItemViewType exposes each row's enum ordinal. createHolder and
 * bindHolder turn that number back into a RowType to pick the layout and the data to bind. The
 * rows are a snapshot taken at build time, so refresh must be called after the settings change.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.DividerViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.PushSettingTitleViewHolder;
import com.veltadex.fanta.feature.smallclass.model.PushSetting;
import com.veltadex.fanta.feature.smallclass.comment.ClassPushSettings;
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassPushSettingViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class PushSettingsAdapter
        extends RecyclerView.Adapter<BaseRecyclerHolder> {

    private final ClassPushSettings settings;

    /**
     * Handed to each switch row's holder when it is created.
     */
    private final int classId;

    private final List<Row> rows;

    public PushSettingsAdapter(ClassPushSettings settings, int classId) {
        this.settings = settings;
        this.classId = classId;
        this.rows = new ArrayList<>();
        buildRows();
    }

    /**
     * Example: three settings give TITLE, SWITCH, DIVIDER_1, SWITCH, DIVIDER_1, SWITCH, six rows
     * in all. The i != size - 1 check keeps a divider off the end. An empty settings list yields
     * no rows at all, not even the heading.
     */
    private void buildRows() {
        this.rows.clear();
        List<PushSetting> pushModelList = settings.getPushSettingModelList();
        if (!ListUtils.isEmpty(pushModelList)) {
            this.rows.add(new Row(RowType.TITLE));
            final int size = pushModelList.size();
            for (int i = 0; i < size; i++) {
                PushSetting push = pushModelList.get(i);
                this.rows.add(new Row(push));
                if (i != size - 1) {
                    this.rows.add(new Row(RowType.DIVIDER_1));
                }
            }
        }
    }

    public void refresh() {
        buildRows();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public final BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the ordinal produced by getItemViewType. A value that maps to no RowType
        // falls through to an EmptyViewHolder.
        RowType rowType = RowType.fromIndex(viewType);
        if (rowType != null) {
            switch (rowType) {
                case TITLE:
                    return new PushSettingTitleViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_column_push_setting_title, parent, false));
                case SWITCH:
                    return new ClassPushSettingViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_class_push_setting, parent, false), classId);
                case DIVIDER_1:
                    return new DividerViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_divider_1_match_parent, parent, false));
            }
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The case is picked from the holder's own view type, so each cast matches the class
        // createHolder built for that type. Title rows need no data and stay as inflated.
        RowType rowType = RowType.fromIndex(holder.getItemViewType());
        if (rowType != null) {
            Row row = this.rows.get(position);
            switch (rowType) {
                case SWITCH:
                    ((ClassPushSettingViewHolder) holder).bind(row.setting);
                    break;
                case DIVIDER_1:
                    ((DividerViewHolder) holder).setDividerBackground(R.color.color_e5e5e5);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Row row = this.rows.get(position);
        // Ordinals tie view types to the order of the enum constants. Reordering the RowType
        // constants changes these numbers, and fromIndex relies on them.
        return row.type.ordinal();
    }

    private enum RowType {
        TITLE, SWITCH, DIVIDER_1;

        /**
         * Returns null, rather than throwing, for an index outside the range of constants.
         */
        public static RowType fromIndex(int index) {
            RowType[] values = values();
            if (index >= 0 && index < values.length) {
                return values[index];
            }
            return null;
        }
    }

    @SuppressWarnings("unused")
    protected final class Row {
        private final RowType type;

        /**
         * Set only on SWITCH rows. It stays null on title and divider rows.
         */
        private PushSetting setting;

        public Row(RowType type) {
            this.type = type;
        }

        public Row(PushSetting setting) {
            this.type = RowType.SWITCH;
            this.setting = setting;
        }
    }
}
