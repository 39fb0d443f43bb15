/*
 * Keeps two records in SharedPrefs as Gson JSON: the list of article ids the user has read, and a
 * map from course id to the last article read in that course. saveReadPosition is the only public
 * writer. It marks the article read, then, if a course id is given, stores the article as that
 * course's position and posts a NamedValueEvent on RxBus. Every call reloads and reparses the
 * JSON, so nothing is cached in memory.
 */
package com.veltadex.fanta.feature.coursera.controller.progress;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.coursera.model.event.NamedValueEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保存已读的课程文章和各课程的阅读位置
 */
public final class ReadProgressStore {

    private static final String STORAGE_KEY_LESSON_IS_READ = "coursera_is_read";

    private static final String STORAGE_KEY_LESSON_READ_POSITION = "coursera_read_position";

    /**
     * Scans the stored list linearly; an empty or null id always counts as unread.
     */
    public static boolean isRead(final String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return false;
        } else {
            final ArrayList<String> readItems = loadReadItems();
            for (final String readItem : readItems) {
                if (itemId.equals(readItem)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Duplicates are skipped, so each id is stored once and storage is written only when the list
     * grows.
     */
    private static void saveReadItem(final String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        final ArrayList<String> readItems = loadReadItems();
        if (!readItems.contains(itemId)) {
            readItems.add(itemId);
            final SharedPrefs sharedPrefs = SharedPrefs.getInstance();
            sharedPrefs.putString(STORAGE_KEY_LESSON_IS_READ, new Gson().toJson(readItems));
        }
    }

    /**
     * A missing key returns "", which Gson parses as null; that case and an empty list both give a
     * fresh ArrayList that callers can add to.
     */
    private static ArrayList<String> loadReadItems() {
        final ArrayList<String> readItems;
        final SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        final String readItemsJson = sharedPrefs.getString(
                STORAGE_KEY_LESSON_IS_READ, "");
        Type TYPE = new TypeToken<ArrayList<String>>(){}.getType();
        readItems = new Gson().fromJson(readItemsJson, TYPE);
        if (ListUtils.isEmpty(readItems)) {
            return new ArrayList<>();
        }
        return readItems;
    }

    /**
     * Returns "" rather than null for an empty id or a course with no stored position.
     */
    public static String getReadPosition(final String courseId) {
        if (!TextUtils.isEmpty(courseId)) {
            final HashMap<String, String> courseReadPositions = loadReadPositions();
            if (courseReadPositions.containsKey(courseId)) {
                return courseReadPositions.get(courseId);
            }
        }
        return "";
    }

    public static void saveReadPosition(final String courseId, final String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        // The item is marked read before the course check, so it counts as read even when courseId
        // is empty.
        saveReadItem(itemId);

        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        final HashMap<String, String> courseReadPositions = loadReadPositions();
        // Overwrites any earlier entry, so only the latest item per course is kept.
        courseReadPositions.put(courseId, itemId);
        final SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        sharedPrefs.putString(STORAGE_KEY_LESSON_READ_POSITION, new Gson().toJson(courseReadPositions));

        // Posted after the write, so subscribers calling getReadPosition see the new value.
        RxBus.post(new NamedValueEvent(courseId, itemId));
    }

    private static HashMap<String, String> loadReadPositions() {
        final SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        final String courseReadPositionsJson = sharedPrefs.getString(STORAGE_KEY_LESSON_READ_POSITION, "");
        Type TYPE = new TypeToken<HashMap<String, String>>(){}.getType();
        HashMap<String,String> result = new Gson().fromJson(courseReadPositionsJson, TYPE);
        // Missing or empty JSON makes Gson return null, which is replaced by an empty map.
        return result == null ? new HashMap<String, String>(0) : result;
    }

}
