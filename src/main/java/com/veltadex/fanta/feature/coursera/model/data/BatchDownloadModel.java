/*
 * Tracks which media items are checked in a batch download list, using a LinkedHashMap from item
 * to checked flag so entries keep insertion order. Callers set the map, toggle single items by id
 * or target id, or set allSelected and then call applySelectAll to push it to every entry.
 * getSelectedItems collects the checked entries and, as a side effect, recomputes totalSize. The
 * three converter methods turn that result into lesson, course or article download entries. Media
 * status 1024 is skipped by applySelectAll, getSelectedItems and the all-selected check.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import android.text.TextUtils;

import com.veltadex.fanta.feature.coursera.model.CourseraMediaItem;
import com.veltadex.fanta.feature.download.repository.converter.ArticleEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.CourseEntryConverter;
import com.veltadex.fanta.feature.download.repository.converter.LessonEntryConverter;
import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BatchDownloadModel {

    /**
     * The map is handed out and replaced as is, so changes made through getSelections act on this
     * model's state.
     */
    private LinkedHashMap<CourseraMediaItem, Boolean> selections = new LinkedHashMap<>();
    /**
     * Sum of sizes from the last getSelectedItems run; it stays stale until that method runs
     * again.
     */
    private int totalSize;
    /**
     * Input to applySelectAll when set through setAllSelected or selectAll. It also caches the
     * result of isAllSelected.
     */
    private boolean allSelected;

    public LinkedHashMap<CourseraMediaItem, Boolean> getSelections() {
        return selections;
    }

    public void setSelections(LinkedHashMap<CourseraMediaItem, Boolean> selections) {
        this.selections = selections;
    }

    public void applySelectAll() {
        for (Map.Entry<CourseraMediaItem, Boolean> entry : selections.entrySet()) {
            // items with media status 1024 are left out of the selection
            if (entry.getKey() == null || entry.getKey().getMediaStatus() == 1024) {
                continue;
            }
            // Every eligible entry gets the same value, so calling this after
            // setAllSelected(false) unchecks everything.
            entry.setValue(allSelected ? true : false);
        }
    }

    /**
     * Only the first entry whose item id equals id changes. TextUtils.equals lets a null id match
     * an item whose id is null. setSelectedByTargetId works the same way on target ids.
     */
    public void setSelectedById(String id, boolean selected) {
        for (Map.Entry<CourseraMediaItem, Boolean> entry : selections.entrySet()) {
            if (entry.getKey() == null || !TextUtils.equals(entry.getKey().getId(), id)) {
                continue;
            }
            entry.setValue(selected);
            break;
        }
    }

    public void setSelectedByTargetId(String targetId, boolean selected) {
        for (Map.Entry<CourseraMediaItem, Boolean> entry : selections.entrySet()) {
            if (entry.getKey() == null || !TextUtils.equals(entry.getKey().getTargetId(), targetId)) {
                continue;
            }
            entry.setValue(selected);
            break;
        }
    }

    /**
     * Example: A (size 100, checked), B (size null, checked) and C (status 1024, checked) give [A,
     * B] and a totalSize of 100. A null flag counts as unchecked.
     */
    public List<CourseraMediaItem> getSelectedItems() {
        totalSize = 0;
        List<CourseraMediaItem> resultItems = new ArrayList<>();
        for (Map.Entry<CourseraMediaItem, Boolean> entry : selections.entrySet()) {
            if (entry.getValue() != null && entry.getValue() && entry.getKey().getMediaStatus() != 1024) {
                CourseraMediaItem item = entry.getKey();
                totalSize += sizeOf(item);
                resultItems.add(item);
            }
        }
        return resultItems;
    }

    /**
     * Each of these three methods calls getSelectedItems first, so totalSize is refreshed as well.
     */
    public List<LessonDownloadEntry> getSelectedLessons() {
        List<CourseraMediaItem> items = getSelectedItems();
        return LessonEntryConverter.convertLessonModels(items);
    }

    public List<CourseDownloadEntry> getSelectedCourses() {
        List<CourseraMediaItem> items = getSelectedItems();
        return CourseEntryConverter.convertCourseModels(items);
    }

    public List<ArticleDownloadEntry> getSelectedArticles() {
        List<CourseraMediaItem> items = getSelectedItems();
        return ArticleEntryConverter.convertArticleModels(items);
    }

    /**
     * Scans the entries whose status isn't 1024. The first one that is explicitly false sets
     * allSelected to false; otherwise it ends true, with a null flag counting as checked. With no
     * eligible entries, the previous allSelected is returned unchanged. Example: {A:true,
     * B(1024):false} gives true.
     */
    private boolean computeAllSelected() {
        for (Map.Entry<CourseraMediaItem, Boolean> entry : selections.entrySet()) {
            if (entry.getKey().getMediaStatus() == 1024) {
                continue;
            }
            if (entry.getValue() != null && !entry.getValue()) {
                allSelected = false;
                break;
            }
            allSelected = true;
        }
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public boolean isAllSelected() {
        allSelected = computeAllSelected();
        return allSelected;
    }

    public int getTotalSize() {
        return totalSize;
    }

    /**
     * getSize returns an Integer; unboxing a null throws, and the catch turns that into 0.
     */
    private int sizeOf(CourseraMediaItem item) {
        try {
            return item.getSize();
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * Drops the map. setSelections or setItems must supply a new one before any method that walks
     * selections is called.
     */
    public void release() {
        selections.clear();
        selections = null;
        allSelected = false;
    }

    /**
     * The remaining methods are other names. selectAll sets the flag and refreshSelection applies
     * it. setChecked and setSelected select by id and by target id. getSelectedColumns returns
     * course entries, setItems and getItemStates wrap the map, and clear releases.
     */
    public void selectAll(boolean selected) {
        setAllSelected(selected);
    }

    public void refreshSelection() {
        applySelectAll();
    }

    public void setChecked(String id, boolean selected) {
        setSelectedById(id, selected);
    }

    public void setSelected(String targetId, boolean selected) {
        setSelectedByTargetId(targetId, selected);
    }

    public List<CourseDownloadEntry> getSelectedColumns() {
        return getSelectedCourses();
    }

    public void setItems(LinkedHashMap<CourseraMediaItem, Boolean> items) {
        setSelections(items);
    }

    public LinkedHashMap<CourseraMediaItem, Boolean> getItemStates() {
        return getSelections();
    }

    public void clear() {
        release();
    }
}
