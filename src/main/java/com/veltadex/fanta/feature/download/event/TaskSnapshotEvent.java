/*
 * Bus event wrapping module info, which syncTask posts when a result is fully loaded.
 */
package com.veltadex.fanta.feature.download.event;

import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;

public final class TaskSnapshotEvent {

    private final ModuleDownloadInfo moduleInfo;

    public TaskSnapshotEvent(ModuleDownloadInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

}
