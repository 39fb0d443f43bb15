package com.veltadex.fanta.common.storage;

import com.veltadex.fanta.feature.common.storage.SharedPrefs;

/**
 * 本地配置存储，数据保存在 {@link SharedPrefs} 中
 */
public final class PreferenceStore {

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public void putString(String key, String value) {
        SharedPrefs.getInstance().putString(key, value);
    }

    public String getString(String key) {
        return SharedPrefs.getInstance().getString(key);
    }

    public String getString(String key, String defaultValue) {
        return SharedPrefs.getInstance().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPrefs.getInstance().putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return SharedPrefs.getInstance().getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return SharedPrefs.getInstance().getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPrefs.getInstance().putInt(key, value);
    }

    public int getInt(String key) {
        return SharedPrefs.getInstance().getInt(key);
    }

    public int getInt(String key, int defaultValue) {
        return SharedPrefs.getInstance().getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SharedPrefs.getInstance().putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return SharedPrefs.getInstance().getLong(key, defaultValue);
    }

    public long getLong(String key) {
        return SharedPrefs.getInstance().getLong(key, 0L);
    }

    public boolean contains(String key) {
        return SharedPrefs.getInstance().contains(key);
    }

    public void remove(String key) {
        SharedPrefs.getInstance().remove(key);
    }
}
