/*
 * Keeps one process-wide Bundle of named sub-Bundles that pages put, get and remove. save nests a
 * copy of it in a page's outState under one fixed key, and restore merges it back when that state
 * is handed in again. Every method that touches the store is synchronized on the single instance.
 */
package com.veltadex.fanta.common.helper;

import android.os.Bundle;

/**
 * 进程内共享的 Bundle：页面保存状态时一并写入，进程被回收后从保存的状态中恢复
 */
public final class BundleStore {

    /**
     * Key under which save nests the store copy in outState and restore looks for it.
     */
    private static final String KEY = "com.veltadex.fanta.bundle_store";

    private static final BundleStore INSTANCE = new BundleStore();

    private final Bundle store = new Bundle();

    private BundleStore() {
    }

    public static BundleStore getInstance() {
        return INSTANCE;
    }

    /**
     * 从保存的状态中恢复；overwrite 为 false 时不覆盖已有的值
     */
    public synchronized void restore(Bundle savedInstanceState, boolean overwrite) {
        if (savedInstanceState == null) return;
        Bundle saved = savedInstanceState.getBundle(KEY);
        if (saved == null) return;
        for (String key : saved.keySet()) {
            if (overwrite || !store.containsKey(key)) {
                // putAll with a one-key copy adds just this key and keeps its value's type; for
                // example, saved {a, b} with store {a} and overwrite false copies only b.
                store.putAll(singleton(saved, key));
            }
        }
    }

    private static Bundle singleton(Bundle source, String key) {
        // Copies the whole bundle, then strips every other key, leaving only key.
        Bundle copy = new Bundle(source);
        for (String other : source.keySet()) {
            if (!other.equals(key)) copy.remove(other);
        }
        return copy;
    }

    public synchronized void save(Bundle outState) {
        if (outState != null) {
            // A new Bundle, so later put and remove calls on the store don't change what was
            // saved.
            outState.putBundle(KEY, new Bundle(store));
        }
    }

    public synchronized void put(String key, Bundle value) {
        store.putBundle(key, value);
    }

    public synchronized Bundle get(String key) {
        return store.getBundle(key);
    }

    public synchronized void remove(String key) {
        store.remove(key);
    }
}
