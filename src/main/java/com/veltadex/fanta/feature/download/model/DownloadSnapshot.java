/*
 * Name, size and completion flag for one download, emitted by loadDownloadSnapshot; because size
 * is a long, it holds values beyond the int range that VoiceInfo's size uses.
 */
package com.veltadex.fanta.feature.download.model;

public class DownloadSnapshot {

    private String name;
    private long size;
    private boolean complete;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
