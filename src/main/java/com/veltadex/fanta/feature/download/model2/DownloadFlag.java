/*
 * Holder of one boolean chosen at construction and read through isEnabled, with no setter to
 * change it afterwards.
 */
package com.veltadex.fanta.feature.download.model2;

public class DownloadFlag {

    private boolean enabled;

    public DownloadFlag(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
