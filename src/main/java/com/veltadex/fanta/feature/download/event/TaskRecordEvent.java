/*
 * Bus event carrying module info, which syncTask posts whenever a result's total count is not
 * 1024.
 */
package com.veltadex.fanta.feature.download.event;

import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;

public final class TaskRecordEvent {

    private final ModuleDownloadInfo record;

    public TaskRecordEvent(ModuleDownloadInfo record) {
        this.record = record;
    }

    public ModuleDownloadInfo getRecord() {
        return record;
    }

}
