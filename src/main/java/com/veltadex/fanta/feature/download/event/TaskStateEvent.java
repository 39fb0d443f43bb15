/*
 * Bus event carrying a CourseDownloadGroup task tree, posted for detail value 48.
 */
package com.veltadex.fanta.feature.download.event;

import com.veltadex.fanta.feature.download.model.CourseDownloadGroup;

public final class TaskStateEvent {

    private final CourseDownloadGroup state;

    public TaskStateEvent(CourseDownloadGroup state) {
        this.state = state;
    }

    public CourseDownloadGroup getState() {
        return state;
    }

}
