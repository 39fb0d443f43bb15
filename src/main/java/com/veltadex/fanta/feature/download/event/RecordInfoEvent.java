/*
 * Bus event carrying a CourseDownloadBundle, posted after a DownloadRepository lookup for detail
 * value 32.
 */
package com.veltadex.fanta.feature.download.event;

import com.veltadex.fanta.feature.download.model.CourseDownloadBundle;

public final class RecordInfoEvent {

    private final CourseDownloadBundle info;

    public RecordInfoEvent(CourseDownloadBundle info) {
        this.info = info;
    }

    public CourseDownloadBundle getInfo() {
        return info;
    }

}
