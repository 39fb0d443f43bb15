/*
 * Holds one URL string, set only through the constructor; the no-argument constructor leaves it
 * null.
 */
package com.veltadex.fanta.feature.download.model2;

public final class DownloadPath {

    private String url;

    public DownloadPath(final String url) {
        this.url = url;
    }

    public DownloadPath() {
    }

    public String getUrl() {
        return url;
    }
}
