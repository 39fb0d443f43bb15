package com.veltadex.fanta.feature.speechdownload.model;

/**
 * Plain index pair of the items a download covers. Both default to 0.
 */
public final class DownloadRange {

    private int startIndex;
    private int endIndex;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
