/*
 * Gson-mapped settings data. The auto-download flag comes from the is_auto_download key, and the
 * cache size, held as a string, from the cache-size key. Both sit on top of the wrapped data
 * inherited from DataWrapper.
 */
package com.veltadex.fanta.feature.me.model.settings;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.common.model.paging.DataWrapper;

/**
 * 自动下载开关与缓存大小
 */
public class DownloadSettingsModel extends DataWrapper<Expert> {

    // 自动下载开关
    @SerializedName("is_auto_download")
    private boolean autoDownload;
    // 缓存
    @SerializedName("cache-size")
    private String cacheSize;

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    @Override
    public void clear() {
        // Resets the wrapped data and the cache size, but leaves the auto-download flag as it was.
        super.clear();
        cacheSize = null;
    }
}
