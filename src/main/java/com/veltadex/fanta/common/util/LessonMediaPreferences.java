/*
 * Stores a single has-video flag in a private SharedPreferences file called lesson_media. It uses
 * a lazily created singleton, so every caller reads and writes through the same SharedPreferences
 * handle.
 */
package com.veltadex.fanta.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前课时是否带视频，保存在应用的偏好设置中
 */
public final class LessonMediaPreferences {

    private static final String NAME = "lesson_media";

    private static final String KEY_HAS_VIDEO = "has_video";

    private static LessonMediaPreferences instance;

    private final SharedPreferences preferences;

    private LessonMediaPreferences(Context context) {
        // Using the application context means the singleton never holds on to the Activity or
        // other Context that first created it.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized stops two threads from each creating an instance on first use; the context is
     * read only on that first call.
     */
    public static synchronized LessonMediaPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new LessonMediaPreferences(context);
        }
        return instance;
    }

    public void setHasVideo(boolean hasVideo) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // hasVideo call right after this sees the new value.
        preferences.edit().putBoolean(KEY_HAS_VIDEO, hasVideo).apply();
    }

    public boolean hasVideo() {
        // Returns false when the flag has never been written.
        return preferences.getBoolean(KEY_HAS_VIDEO, false);
    }
}
