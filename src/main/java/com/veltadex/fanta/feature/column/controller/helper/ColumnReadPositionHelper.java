/*
 * Keeps one reading position per column id as a single JSON map string in SharedPrefs under
 * "column_read_position". Each save reads the whole map, replaces one entry, writes it back and
 * posts a TagEvent carrying the column id. Lookups return "" when no position is stored.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.feature.column.model.event.TagEvent;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class ColumnReadPositionHelper {

    /**
     * If the id or the position is null or empty, nothing is written and no event is posted.
     */
    public static void saveReadPosition(String columnId, String readPosition) {
        if (!TextUtils.isEmpty(readPosition) && !TextUtils.isEmpty(columnId)) {
            HashMap<String, String> map = loadReadPositions();
            map.put(columnId, readPosition);
            SharedPrefs sharedPrefs = SharedPrefs.getInstance();
            Gson gson = new Gson();
            sharedPrefs.putString("column_read_position", gson.toJson(map));
            RxBus.post(new TagEvent(columnId));
        }
    }

    public static String getReadPosition(String columnId) {
        if (!TextUtils.isEmpty(columnId)) {
            HashMap<String, String> map = loadReadPositions();
            if (map.containsKey(columnId)) {
                return map.get(columnId);
            }
        }
        return "";
    }

    /**
     * Gson returns null for an empty stored string, which happens before the first save, so an
     * empty map is used instead.
     */
    private static HashMap<String, String> loadReadPositions() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        String jsonString = sharedPrefs.getString("column_read_position", "");
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        Gson gson = new Gson();
        HashMap<String, String> map = gson.fromJson(jsonString, type);
        if (map == null) {
            map = new HashMap<>(0);
        }
        return map;
    }

}
