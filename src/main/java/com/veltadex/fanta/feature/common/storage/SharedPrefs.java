/*
 * Wraps one private SharedPreferences file in a lazily created singleton with typed get and put
 * helpers. init must be called with a Context first. Until init has run and its first commit has
 * succeeded, every put and remove is silently dropped, every get returns the supplied default (0,
 * false or null in the short overloads), and contains returns false. One Editor is created in init
 * and reused for all writes, and each write commits synchronously on the calling thread.
 */
package com.veltadex.fanta.feature.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * 简单的本地配置存储
 */
public final class SharedPrefs {

    private static final class SingletonHolder {
        private static final SharedPrefs instance = new SharedPrefs();
    }

    public static SharedPrefs getInstance() {
        return SingletonHolder.instance;
    }

    private SharedPrefs() {

    }

    private SharedPreferences instance = null;
    private SharedPreferences.Editor editor = null;

    private boolean initialized = false;

    public void init(@NonNull Context context) {
        instance = context.getSharedPreferences("com.veltadex.android", Context.MODE_PRIVATE);
        editor = instance.edit();
        // initialized takes the result of committing the still-empty editor, so if that commit
        // fails the whole store stays disabled; calling init again reopens the file and retries.
        initialized = editor.commit();
    }

    public void putInt(String keyString, int value) {
        if (initialized) {
            // Goes through the shared editor. commit finishes before putInt returns, so a
            // following getInt already sees the new value.
            editor.putInt(keyString, value);
            editor.commit();
        }
    }

    public int getInt(String keyString, int defaultValue) {
        if (initialized) {
            return instance.getInt(keyString, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public int getInt(String keyString) {
        return getInt(keyString, 0);
    }

    public void putLong(String keyString, long value) {
        if (initialized) {
            editor.putLong(keyString, value);
            editor.commit();
        }
    }

    public long getLong(String keyString, long defaultValue) {
        if (initialized) {
            return instance.getLong(keyString, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void putBoolean(String keyString, boolean value) {
        if (initialized) {
            editor.putBoolean(keyString, value);
            editor.commit();
        }
    }

    public boolean getBoolean(String keyString, boolean defaultValue) {
        if (initialized) {
            return instance.getBoolean(keyString, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public boolean getBoolean(String keyString) {
        return getBoolean(keyString, false);
    }

    public void putString(String keyString, String value) {
        if (initialized) {
            editor.putString(keyString, value);
            editor.commit();
        }
    }

    public String getString(String keyString, String defaultValue) {
        if (initialized) {
            return instance.getString(keyString, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public String getString(String keyString) {
        return getString(keyString, null);
    }

    public void putFloat(String keyString, float value) {
        if (initialized) {
            editor.putFloat(keyString, value);
            editor.commit();
        }
    }

    public float getFloat(String keyString, float defaultValue) {
        if (initialized) {
            return instance.getFloat(keyString, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void remove(String keyString) {
        if (initialized) {
            editor.remove(keyString).commit();
        }
    }

    public boolean contains(String keyString) {
        // The short-circuit on initialized means instance is never touched before init has
        // succeeded.
        return initialized && instance.contains(keyString);
    }

}
