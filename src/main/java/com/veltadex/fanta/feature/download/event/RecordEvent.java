/*
 * Bus event carrying a CourseraDownloadGroup, posted after a DownloadRecords lookup for detail
 * value 80.
 */
package com.veltadex.fanta.feature.download.event;

import com.veltadex.fanta.feature.download.model.CourseraDownloadGroup;

public final class RecordEvent {

    private final CourseraDownloadGroup record;

    public RecordEvent(CourseraDownloadGroup record) {
        this.record = record;
    }

    public CourseraDownloadGroup getRecord() {
        return record;
    }

}
