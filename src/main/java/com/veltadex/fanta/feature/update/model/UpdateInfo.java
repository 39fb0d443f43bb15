package com.veltadex.fanta.feature.update.model;

import com.google.gson.annotations.SerializedName;

/**
 * The update file of a channel: the newest version, the lowest version that may keep running
 * without updating, and where the new apk is.
 */
public final class UpdateInfo {

    @SerializedName("force_update")
    private boolean forceUpdate;
    @SerializedName("url")
    private String url;
    @SerializedName("least_version")
    private int leastVersion;
    @SerializedName("version")
    private int version;
    @SerializedName("desc")
    private String desc;
    @SerializedName("version_name")
    private String versionName;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public int getLeastVersion() {
        return leastVersion;
    }

    public int getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersionName() {
        return versionName;
    }

}
