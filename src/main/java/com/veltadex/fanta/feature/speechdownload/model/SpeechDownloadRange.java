/*
 * Mutable pair of start and end indexes, both 0 until set; setters accept any values, including a
 * start past the end.
 */
package com.veltadex.fanta.feature.speechdownload.model;

public final class SpeechDownloadRange {

    private int startIndex;     // 开始的index
    private int endIndex;       // 结束的index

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
