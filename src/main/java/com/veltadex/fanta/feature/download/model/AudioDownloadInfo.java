/*
 * Mutable holder for an audio download's source URL, its local file path and a finished flag; it
 * has no JSON names and no checks, so the strings start null and the flag starts false.
 */
package com.veltadex.fanta.feature.download.model;

public class AudioDownloadInfo {

    private String url;
    private String localPath;
    private boolean finished;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
