/*
 * Base selection model shared by the download selections. A subclass supplies the full set of
 * selectable items through setAllSelections, and user actions add or remove entries in
 * selectionMap. The map is keyed by item id, and its values are items from that set, so their
 * sizes feed the summary. The flags and both collections carry Gson names. Subclasses call the
 * package-private setAllSelections and removeSelection from their own synchronized methods.
 */
package com.veltadex.fanta.feature.download.view.selection;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ByteUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class DownloadSelection {

    /**
     * One selectable entry: its id and its size in bytes, which the summary adds up.
     */
    class SelectionItem {
        private String itemId;
        private int byteSize;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public int getByteSize() {
            return byteSize;
        }

        public void setByteSize(int byteSize) {
            this.byteSize = byteSize;
        }
    }

    @SerializedName("selectable")
    private boolean selectable;

    @SerializedName("reversed")
    private boolean reversed;

    @SerializedName("all_selection")
    private List<SelectionItem> allSelections;

    @SerializedName("selection_map")
    private HashMap<String, SelectionItem> selectionMap = new HashMap<>();

    public boolean isReversed() {
        return reversed;
    }

    public synchronized void toggleReversed() {
        reversed = !reversed;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Turning selection off discards every current choice; turning it on keeps whatever the map
     * already holds.
     */
    public synchronized void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!this.selectable) {
            selectionMap.clear();
        }
    }

    void setAllSelections(List<SelectionItem> allSelections) {
        this.allSelections = allSelections;
    }

    public int getTotalCount() {
        return ListUtils.isEmpty(allSelections) ? 0 : allSelections.size();
    }

    /**
     * Compares counts only, so with no items and nothing selected it returns true, since both are
     * 0.
     */
    public boolean isAllSelected() {
        return getTotalCount() == selectionMap.size();
    }

    /**
     * Always clears first: selectAll(false) empties the selection, and selectAll(true) refills it
     * from allSelections.
     */
    public synchronized void selectAll(boolean selected) {
        selectionMap.clear();
        if (selected && !ListUtils.isEmpty(allSelections)) {
            for (SelectionItem item: allSelections) {
                addSelection(item);
            }
        }
    }

    /**
     * Skips null items and empty ids; for a duplicate id the first item added is kept.
     */
    private synchronized void addSelection(SelectionItem item) {
        if (null == item) {
            return;
        }
        String feedId = item.getItemId();
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        if (!selectionMap.containsKey(feedId)) {
            selectionMap.put(feedId, item);
        }
    }

    /**
     * Not synchronized itself; the subclasses call it from their synchronized removeItem.
     */
    void removeSelection(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        if (selectionMap.containsKey(feedId)) {
            selectionMap.remove(feedId);
        }
    }

    /**
     * Selecting adds only an id found in allSelections, so unknown ids are ignored. Selecting an
     * id that is already selected, or deselecting one that is not, changes nothing.
     */
    public synchronized void setSelected(String feedId, boolean selected) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        boolean exists = selectionMap.containsKey(feedId);
        if (!selected && exists) {
            selectionMap.remove(feedId);
        }
        else if (selected && !exists) {
            if (ListUtils.isEmpty(allSelections)) {
                return;
            }
            for (SelectionItem i: allSelections) {
                String id = i.getItemId();
                if (id.equals(feedId)) {
                    selectionMap.put(feedId, i);
                    break;
                }
            }
        }
    }

    public boolean isSelected(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return false;
        }
        return selectionMap.containsKey(feedId);
    }

    /**
     * Counts the entries and sums their byte sizes; items of 1024 and 2048 bytes give count 2 and
     * 3072 bytes, formatted by ByteUtils.formatSize.
     */
    public String getSummaryText() {
        int selectedCount = 0;
        int selectedSize = 0;
        Collection<SelectionItem> selected = selectionMap.values();
        for (SelectionItem i: selected) {
            selectedCount++;
            selectedSize += i.getByteSize();
        }
        return String.format(Locale.getDefault(),
                "已选择%d条，共%s", selectedCount, ByteUtils.formatSize(selectedSize));
    }

    /**
     * Returns a new set, so callers can change it without affecting the selection.
     */
    public Set<String> getSelectedIds() {
        return new HashSet<>(selectionMap.keySet());
    }

    public int getSelectedCount() {
        return selectionMap.size();
    }

}
