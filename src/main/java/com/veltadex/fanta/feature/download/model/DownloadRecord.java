/*
 * Holds a name, a path and an integer progress but declares no getters, so values set here cannot
 * be read back through this class.
 */
package com.veltadex.fanta.feature.download.model;

public class DownloadRecord {

    private String name;
    private String path;
    private int progress;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
