/*
 * Mutable pair of a name and a count; the count is stored exactly as given, with no range check.
 */
package com.veltadex.fanta.feature.download.model;

public class DownloadEntry {

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
