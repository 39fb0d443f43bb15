/*
 * Remembers the last update stamp seen for each banner column id, so callers can tell whether a
 * column has changed. A single lazily created instance keeps an in-memory list, which the
 * constructor seeds from a JSON array stored in SharedPrefs. recordUpdate edits that list and
 * writes the whole list back, while isUpToDate reads only memory. Stamps are compared as plain
 * strings, with no ordering.
 */
package com.veltadex.fanta.feature.homepage.logic.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.a.o.model.Course2;
import com.veltadex.fanta.common.model.custom.BannerColumnLite;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理幻灯片专栏的缓存
 */

public final class BannerColumnCache {

    public static BannerColumnCache getInstance() {
        return InstanceHolder.instance;
    }

    private final Gson gson = new Gson();
    private List<BannerColumnLite> bannerColumns = new ArrayList<>();

    private BannerColumnCache() {
        this.bannerColumns = new ArrayList<>();
        // If the stored JSON is absent or cannot be parsed, the list stays empty.
        List<BannerColumnLite> lastCacheList = loadCachedColumns();
        if (lastCacheList != null) {
            bannerColumns.addAll(lastCacheList);
        }
    }

    private List<BannerColumnLite> loadCachedColumns() {
        try {
            // Gson returns null for a missing pref, and any parse exception is swallowed, so a bad
            // stored value falls back to an empty cache.
            return gson.fromJson(SharedPrefs.getInstance().getString("banner_column_lite_list", null), new TypeToken<List<BannerColumnLite>>() {
            }.getType());
        } catch (Exception ignored) {
        }
        return null;
    }

    private void saveColumns(@NonNull List<BannerColumnLite> columns) {
        SharedPrefs.getInstance().putString("banner_column_lite_list", gson.toJson(columns));
    }

    /**
     * Scans the list in order and returns the first entry with this id; returns null for an empty
     * id or when nothing matches.
     */
    private String findDateLastUpdated(String columnId) {
        if (!TextUtils.isEmpty(columnId)) {
            for (BannerColumnLite column : this.bannerColumns) {
                if (columnId.equals(column.getId())) {
                    return column.getDateLastUpdated();
                }
            }
        }
        return null;
    }

    private void updateDateLastUpdated(String columnId, String dateLastUpdated) {
        if (!TextUtils.isEmpty(columnId)) {
            // Keeps one entry per id: an existing id is edited in place, and a new id appends
            // exactly one entry.
            boolean find = false;
            //先遍历列表，查找是否是更新
            for (BannerColumnLite columnLite : bannerColumns) {
                if (columnId.equals(columnLite.getId())) {
                    columnLite.setDateLastUpdated(dateLastUpdated);
                    find = true;
                    break;
                }
            }
            //如果是新的更新，那么就添加一条数据
            if (!find) {
                BannerColumnLite columnLite = new BannerColumnLite();
                columnLite.setId(columnId);
                columnLite.setDateLastUpdated(dateLastUpdated);
                bannerColumns.add(columnLite);
            }
            // The whole list is rewritten on every change, so storage always matches memory after
            // a record.
            saveColumns(bannerColumns);
        }
    }

    /**
     * 检查缓存中的数据是否存在且和 bannerColumn 是一致的
     *
     * @param bannerColumn 幻灯片专栏
     * @return true - 一致，指内容不需要更新； false - 不一致
     */
    public boolean isUpToDate(Course2 bannerColumn) {
        // A missing column or an empty stamp never counts as current.
        if (null == bannerColumn || TextUtils.isEmpty(bannerColumn.getDateUpdated())) {
            return false;
        }
        String dateLastUpdated = findDateLastUpdated(bannerColumn.getId());
        // Example: stored id "7" has stamp "A". A column 7 stamped "A" is current, but one stamped
        // "B" is not until recordUpdate stores "B". An unknown id gives null here, so the result
        // is false.
        return bannerColumn.getDateUpdated().equals(dateLastUpdated);
    }

    /**
     * 记录幻灯片专栏的版本号
     *
     * @param bannerColumn 幻灯片专栏
     */
    public void recordUpdate(Course2 bannerColumn) {
        // A null or empty stamp is stored as given, and isUpToDate still reports false for it.
        if (null != bannerColumn) {
            updateDateLastUpdated(bannerColumn.getId(), bannerColumn.getDateUpdated());
        }
    }

    /**
     * Holder idiom: the class loader builds the instance the first time getInstance is called.
     */
    private static final class InstanceHolder {
        private static final BannerColumnCache instance = new BannerColumnCache();
    }

}
