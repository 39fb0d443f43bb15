/*
 * Maps a key to its text in one HashMap. Every access goes through the synchronized save, load or
 * remove, so callers on different threads see whole updates.
 */
package com.veltadex.fanta.feature.multiaudio.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The text written for each recording, keyed by the recording's path (or text key). Kept for the
 * life of the process.
 */
public final class AudioTextStore {

    private static final AudioTextStore INSTANCE = new AudioTextStore();

    private final Map<String, String> texts = new HashMap<>();

    private AudioTextStore() {
    }

    public static AudioTextStore getInstance() {
        return INSTANCE;
    }

    public synchronized void save(String key, String text) {
        if (key == null) {
            return;
        }
        // A null text deletes the entry instead of storing null, so load returns null in both
        // cases.
        if (text == null) {
            texts.remove(key);
        } else {
            texts.put(key, text);
        }
    }

    public synchronized String load(String key) {
        return key == null ? null : texts.get(key);
    }

    /**
     * saveText and getText forward to save and load, so both pairs work on the one map.
     */
    public void saveText(String key, String text) {
        save(key, text);
    }

    public String getText(String key) {
        return load(key);
    }

    public synchronized void remove(String keyPrefix) {
        if (keyPrefix == null) {
            return;
        }
        // Removal goes through the iterator to avoid ConcurrentModificationException. For example,
        // prefix "a_q1_" drops "a_q1_0" and "a_q1_1" but keeps "a_q2_0".
        Iterator<String> keys = texts.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(keyPrefix)) {
                keys.remove();
            }
        }
    }
}
