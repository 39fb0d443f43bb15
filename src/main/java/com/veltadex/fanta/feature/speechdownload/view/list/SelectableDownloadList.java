/*
 * A list of download items with two pieces of view state, reverse order and delete mode, which
 * Gson maps from "is_reverse" and "is_deleting". Each item's selection is stored in its completed
 * flag, and every selection method reads or writes isCompleted and setCompleted. replaceItems
 * keeps new data in the chosen order, and an emptied list resets both flags. Leaving delete mode
 * clears all selections.
 */
package com.veltadex.fanta.feature.speechdownload.view.list;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.util.ByteUtils;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SelectableDownloadList extends DataList<SpeechDownloadItem> {

    @SerializedName("is_reverse")
    private boolean reverse;
    @SerializedName("is_deleting")
    private boolean deleting;

    public boolean isReverse() {
        return reverse;
    }

    public void toggleReverse() {
        reverse = !reverse;
        // Reverses the current items in place, so a second call restores the original order.
        Collections.reverse(getItems());
    }

    public boolean isDeleting() {
        return deleting;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
        // Leaving delete mode unselects every item, so re-entering starts with nothing selected.
        if (!this.deleting) {
            setAllSelected(false);
        }
    }

    public void replaceItems(List<SpeechDownloadItem> items) {
        // The caller's list is reversed in place before it is stored, so [a,b,c] arrives as
        // [c,b,a] while reverse is set.
        if (!ListUtils.isEmpty(items) && reverse) {
            Collections.reverse(items);
        }
        setItems(items);
        // Checked after setItems, so a null or empty replacement resets both reverse and delete
        // mode.
        if (ListUtils.isEmpty(getItems())) {
            reverse = false;
            deleting = false;
        }
    }

    public int getItemCount() {
        if (ListUtils.isEmpty(getItems())) {
            return 0;
        }
        return getItems().size();
    }

    // 是否全选
    public boolean isAllSelected() {
        final List<SpeechDownloadItem> items = getItems();

        // 列表为空视为没有全选
        if (ListUtils.isEmpty(items)) {
            return false;
        }

        // One item whose completed flag is unset makes the answer false.
        for (SpeechDownloadItem item : items) {
            if (!item.isCompleted()) {
                return false;
            }
        }

        return true;
    }

    // 全选或全不选
    public void setAllSelected(boolean selected) {
        final List<SpeechDownloadItem> items = getItems();

        // 列表为空，不操作
        if (ListUtils.isEmpty(items)) {
            return;
        }

        for (SpeechDownloadItem item : items) {
            item.setCompleted(selected);
        }
    }

    // 按uuid设置或取消Item的选中
    public void toggleSelected(String uuid) {
        // null-safe
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        final List<SpeechDownloadItem> items = getItems();

        // 列表为空，不操作
        if (ListUtils.isEmpty(items)) {
            return;
        }

        // 按uuid找到对应Item，设置Item的选中状态
        for (SpeechDownloadItem item : items) {
            // Comparing from the uuid side tolerates items whose uuid is null; only the first
            // match is flipped.
            if (uuid.equals(item.getUuid())) {
                item.setCompleted(!item.isCompleted());
                break;
            }
        }
    }

    // 根据当前选中item，返回选中条数和总大小的文字
    public String getSelectionSummary() {
        final List<SpeechDownloadItem> items = getItems();
        int itemCount = 0;
        // Sizes are added into an int, so two selected items of 1024 and 2048 give the count 2 and
        // formatSize(3072).
        int itemSize = 0;
        if (!ListUtils.isEmpty(items)) {
            for (SpeechDownloadItem item : items) {
                if (item.isCompleted()) {
                    itemCount++;
                    itemSize += item.getSize();
                }
            }
        }
        return String.format(Locale.getDefault(), "已选择%d条，共%s",
                itemCount, ByteUtils.formatSize(itemSize));
    }

    public ArrayList<String> getSelectedUuids() {
        final List<SpeechDownloadItem> items = getItems();
        // Null for an empty list, but an empty ArrayList when items exist and none is selected.
        if (ListUtils.isEmpty(items)) {
            return null;
        }
        final ArrayList<String> uuidList = new ArrayList<>();
        for (SpeechDownloadItem item : items) {
            if (item.isCompleted()) {
                uuidList.add(item.getUuid());
            }
        }
        return uuidList;
    }

    public SpeechDownloadItem findItemByUuid(String uuid) {
        // null-safe
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        final List<SpeechDownloadItem> items = getItems();
        if (ListUtils.isEmpty(items)) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            final SpeechDownloadItem item = items.get(i);
            // Items must have a non-null uuid, since getUuid() is dereferenced.
            if (item.getUuid().equals(uuid)) {
                return item;
            }
        }
        return null;
    }

    public int indexOf(String uuid) {
        // null-safe
        if (TextUtils.isEmpty(uuid)) {
            // Returns 0 for no match, for an empty uuid or list, and for a match at the first
            // position, so 0 alone does not prove the uuid is present.
            return 0;
        }
        final List<SpeechDownloadItem> items = getItems();
        if (ListUtils.isEmpty(items)) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            final SpeechDownloadItem item = items.get(i);
            if (item.getUuid().equals(uuid)) {
                return i;
            }
        }
        return 0;
    }
}
