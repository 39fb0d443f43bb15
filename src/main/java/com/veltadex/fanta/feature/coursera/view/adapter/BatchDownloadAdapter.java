/*
 * Builds the rows of a batch-download picker from a BatchDownloadModel: a select-all row at
 * position 0, then one row per lecture with its selected flag. rebuildItems copies the model's
 * item states into SelectItem rows, and these rows do not follow later changes to the model, so
 * refresh must be called to rebuild and redraw. View types are ItemType ordinals, which the holder
 * factory and the binder map back to constants. An unmatched value gets an empty holder.
 */
package com.veltadex.fanta.feature.coursera.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coursera.model.CourseraMediaItem;
import com.veltadex.fanta.feature.coursera.model.data.BatchDownloadModel;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureItemViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.SelectAllViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class BatchDownloadAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds; each ordinal is the RecyclerView view type, so reordering the constants changes
     * the type numbers.
     */
    private enum ItemType {
        ITEM_SELECT_ALL,
        ITEM_SINGLE_SELECT;

        /**
         * Returns null rather than throwing for an out-of-range ordinal, and callers then fall
         * back or skip binding.
         */
        public static ItemType fromOrdinal(int ordinal) {
            ItemType[] values = ItemType.values();
            if (ordinal < 0 || ordinal >= values.length) return null;
            return values[ordinal];
        }
    }

    /**
     * Values for one row, with setters that return the item for chaining. Only the select-all row
     * reads enabled, and only lecture rows read lecture and selected.
     */
    public static final class SelectItem {

        private final ItemType type;
        private CourseraMediaItem lecture;
        private boolean selected;
        private boolean enabled;

        SelectItem(ItemType type) {
            this.type = type;
        }

        SelectItem setLecture(CourseraMediaItem lecture) {
            this.lecture = lecture;
            return this;
        }

        public SelectItem setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        SelectItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public CourseraMediaItem getLecture() {
            return lecture;
        }

    }

    private final List<SelectItem> items;
    private final BatchDownloadModel model;
    /**
     * True keeps lectures in the map's insertion order; false lists them in reverse.
     */
    private final boolean grouped;

    public BatchDownloadAdapter(BatchDownloadModel model, boolean grouped) {
        this.model = model;
        this.grouped = grouped;
        items = new ArrayList<>();
        rebuildItems();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Default used when the view type matches no ItemType.
        BaseRecyclerHolder holder = new EmptyViewHolder(viewGroup);
        ItemType type = ItemType.fromOrdinal(i);
        if (type != null) switch (type) {
            case ITEM_SELECT_ALL:
                holder = new SelectAllViewHolder(
                        ViewInflater.inflate(R.layout.item_batch_download_select_all_layout, viewGroup, false)
                );
                break;
            case ITEM_SINGLE_SELECT:
                holder = new LectureItemViewHolder(
                        ViewInflater.inflate(R.layout.item_batch_download_select_item_layout, viewGroup, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerHolder baseRecyclerHolder = (BaseRecyclerHolder) holder;
        ItemType type = ItemType.fromOrdinal(baseRecyclerHolder.getItemViewType());
        if (type != null) {
            SelectItem data = items.get(position);
            switch (type) {
                case ITEM_SELECT_ALL:
                    ((SelectAllViewHolder) baseRecyclerHolder).bindSelectAll(data.enabled);
                    break;
                case ITEM_SINGLE_SELECT:
                    ((LectureItemViewHolder) baseRecyclerHolder).bindLectureItem(data.lecture, data.selected);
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
        return items.get(position).type.ordinal();
    }

    /**
     * Returns null outside 0 to size minus 1; position 0 is always the select-all row.
     */
    public SelectItem getItem(final int position) {
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    public void refresh(){
        rebuildItems();
        notifyDataSetChanged();
    }

    private void rebuildItems(){
        // Clearing first lets refresh call this repeatedly without duplicating rows.
        items.clear();
        // The select-all row's enabled flag copies the model's all-selected state at rebuild time.
        boolean enabled = this.model.isAllSelected();
        items.add(new SelectItem(ItemType.ITEM_SELECT_ALL).setEnabled(enabled));
        LinkedHashMap<CourseraMediaItem, Boolean> itemStates = model.getItemStates();

        if(grouped) {
            addSingleItems(itemStates);
        }else{
            List<Map.Entry<CourseraMediaItem, Boolean>> list = new ArrayList<>(itemStates.entrySet());
            // The iterator starts past the last entry and walks backward, so states A, B, C give
            // rows select-all, C, B, A.
            for (ListIterator iterator = list.listIterator(itemStates.size()); iterator.hasPrevious(); ) {
                Map.Entry<CourseraMediaItem, Boolean> next = (Map.Entry<CourseraMediaItem, Boolean>) iterator.previous();
                items.add(new SelectItem(ItemType.ITEM_SINGLE_SELECT)
                        .setLecture(next.getKey())
                        .setSelected(next.getValue()));
            }
        }
    }

    private void addSingleItems(LinkedHashMap<CourseraMediaItem, Boolean> map) {
        for (Map.Entry<CourseraMediaItem, Boolean> e : map.entrySet()) {
            items.add(new SelectItem(ItemType.ITEM_SINGLE_SELECT)
                    .setLecture(e.getKey())
                    .setSelected(e.getValue()));
        }
    }

}
