/*
 * Keeps a process-wide list of recorded column ids, loaded once from shared preferences as JSON
 * when the singleton is first used and written back in full each time a new id is added.
 * recordColumn is the only entry point: it reports whether a column was seen before and records it
 * if not.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.model.custom.ColumnDetailLite;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.newrelic.com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class ColumnDetailLiteStore {

    private static final String COLUMN_DETAIL_LITE_LIST_SAVE_KEY = "column_detail_lite_list";

    /**
     * The holder class defers creating the store, and so the preference read, until the first
     * call.
     */
    public static final ColumnDetailLiteStore getInstance() {
        return ColumnDetailLiteStore.SingletonHolder.INSTANCE;
    }

    private final Gson gson = new Gson();

    private final List<ColumnDetailLite> columnDetailLiteList = new ArrayList<>();

    private ColumnDetailLiteStore() {
        List<ColumnDetailLite> liteList = loadLiteList();
        // A missing or unreadable saved list leaves the store empty.
        if (liteList != null) {
            this.columnDetailLiteList.addAll(liteList);
        }
    }

    private List<ColumnDetailLite> loadLiteList() {
        List<ColumnDetailLite> result = new ArrayList<>();
        try {
            result = gson.fromJson(
                    SharedPrefs.getInstance().getString(COLUMN_DETAIL_LITE_LIST_SAVE_KEY, null),
                    new TypeToken<List<ColumnDetailLite>>() {
                    }.getType());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns true only if the id was already stored; a new id is saved and false is returned, and
     * a null course also gives false. Example: the first call for a column returns false, the next
     * returns true.
     */
    public boolean recordColumn(Course course) {
        if (course != null) {
            for (ColumnDetailLite lite : columnDetailLiteList) {
                if (lite.getId().equals(course.getId())) {
                    return true;
                }
            }
            saveColumnLite(course);
        }
        return false;
    }

    private void saveColumnLite(Course course) {
        ColumnDetailLite columnDetailLite = new ColumnDetailLite();
        columnDetailLite.setId(course.getId());
        this.columnDetailLiteList.add(columnDetailLite);
        SharedPrefs.getInstance().putString(
                COLUMN_DETAIL_LITE_LIST_SAVE_KEY,
                gson.toJson(this.columnDetailLiteList));
    }

    private static final class SingletonHolder {

        private static final ColumnDetailLiteStore INSTANCE = new ColumnDetailLiteStore();
    }
}
