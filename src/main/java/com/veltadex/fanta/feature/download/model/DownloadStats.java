/*
 * Holds a label, a count and a map of counts by key; the label has no getter.
 */
package com.veltadex.fanta.feature.download.model;

import java.util.HashMap;

public final class DownloadStats {

    private String label;
    private int count;
    /**
     * Typed as HashMap rather than Map, so callers must pass that class; the map is held by
     * reference and is null until set.
     */
    private HashMap<String, Integer> countsByKey;

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public HashMap<String, Integer> getCountsByKey() {
        return countsByKey;
    }

    public void setCountsByKey(HashMap<String, Integer> countsByKey) {
        this.countsByKey = countsByKey;
    }
}
