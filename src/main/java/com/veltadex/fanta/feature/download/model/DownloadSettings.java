/*
 * Mutable name together with an enabled flag and a wifi-only flag.
 */
package com.veltadex.fanta.feature.download.model;

public final class DownloadSettings {

    private String name;
    private boolean enabled;
    private boolean wifiOnly;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    /**
     * Stores the URL in the name field and replaces any name set before.
     */
    public void setUrl(String url) {
        this.name = url;
    }

    /**
     * Writes wifiOnly, so isWifiOnly returns the completed value until a later setWifiOnly
     * overwrites it.
     */
    public void setCompleted(boolean completed) {
        this.wifiOnly = completed;
    }
}
