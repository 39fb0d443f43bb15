/*
 * Stores a list of records as one JSON array string in SharedPrefs under the given key, re-reading
 * and rewriting that string on every find, add and remove. Records count as the same when either
 * Matchable interface says so, else when equals does. add drops any matching entries and appends
 * the new one at the end. Stored elements are parsed as the runtime class of the argument passed
 * in.
 */
package com.veltadex.fanta.common.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 JSON 列表保存在 SharedPrefs 中的一组记录（如草稿）。
 * 记录之间用 matches 判断是否相同：add 替换相同的旧记录，find 返回相同的已存记录，没有时返回 null。
 */
public final class ModelListStore<T> {

    /**
     * 用于 Kotlin 类的匹配接口
     */
    public interface Matchable {
        /**
         * Separate from the package-level Matchable; same checks both.
         */
        boolean matches(Matchable other);
    }

    private static final Gson gson = new Gson();

    private final String key;

    public ModelListStore(String key) {
        this.key = key;
    }

    /**
     * Tries the package-level Matchable first, then the nested one, each only when both objects
     * implement it; otherwise falls back to equals, so a null a never matches.
     */
    private static boolean same(Object a, Object b) {
        if (a instanceof com.veltadex.fanta.common.helper.Matchable && b instanceof com.veltadex.fanta.common.helper.Matchable) {
            return ((com.veltadex.fanta.common.helper.Matchable) a).matches((com.veltadex.fanta.common.helper.Matchable) b);
        }
        if (a instanceof Matchable && b instanceof Matchable) {
            return ((Matchable) a).matches((Matchable) b);
        }
        return a != null && a.equals(b);
    }

    @SuppressWarnings("unchecked")
    private List<T> load(Class<?> type) {
        List<T> items = new ArrayList<>();
        String json = SharedPrefs.getInstance().getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return items;
        }
        try {
            // Unreadable or non-array JSON lands in the catch and yields an empty list, so the
            // next add or remove overwrites the stored string.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                // Each element is read as the given class, which callers pass as the probe's or
                // item's runtime class.
                items.add((T) gson.fromJson(element, type));
            }
        } catch (Exception e) {
            items.clear();
        }
        return items;
    }

    private void save(List<T> items) {
        SharedPrefs.getInstance().putString(key, gson.toJson(items));
    }

    public synchronized T find(T probe) {
        if (probe == null) return null;
        for (T item : load(probe.getClass())) {
            if (same(item, probe)) {
                return item;
            }
        }
        return null;
    }

    public synchronized void add(T item) {
        if (item == null) return;
        List<T> items = load(item.getClass());
        // Removing before appending moves a re-added record to the end; for example, stored [A, B]
        // plus an add of B2 matching B gives [A, B2].
        removeMatching(items, item);
        items.add(item);
        save(items);
    }

    public synchronized void remove(T item) {
        if (item == null) return;
        List<T> items = load(item.getClass());
        removeMatching(items, item);
        save(items);
    }

    private static <T> void removeMatching(List<T> items, T probe) {
        // Walks backward so removing index i does not shift the indices still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (same(items.get(i), probe)) {
                items.remove(i);
            }
        }
    }
}
